/*
 * Stand-in for Minecraft 1.12.2's ChunkPos (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

/** The position of a 16 by 16 column of blocks. */
public class ChunkPos {
    /** x */
    public final int field_77276_a;
    /** z */
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    /** The chunk that holds pos. */
    public ChunkPos(BlockPos pos) {
        this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChunkPos)) {
            return false;
        }
        ChunkPos c = (ChunkPos) o;
        return field_77276_a == c.field_77276_a && field_77275_b == c.field_77275_b;
    }

    @Override
    public int hashCode() {
        return 31 * field_77276_a + field_77275_b;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
