/*
 * Stand-in for Minecraft 1.12.2's array tags (NBTTagByteArray/IntArray/LongArray; README: stand-ins): one
 * package-private class, since the mod only reaches them through NBTTagCompound.
 */
package net.minecraft.nbt;

import java.util.Arrays;

/** An array tag: byte[] (7), int[] (11) or long[] (12); the array is held, not copied. */
final class NBTArray extends NBTBase {
    private final byte id;
    private final Object array;

    NBTArray(byte id, Object array) {
        this.id = id;
        this.array = array;
    }

    Object array() {
        return array;
    }

    @Override
    public byte func_74732_a() {
        return id;
    }

    @Override
    public NBTArray func_74737_b() {
        switch (id) {
            case 7: return new NBTArray(id, ((byte[]) array).clone());
            case 11: return new NBTArray(id, ((int[]) array).clone());
            default: return new NBTArray(id, ((long[]) array).clone());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTArray && id == ((NBTArray) o).id && Arrays.deepEquals(new Object[] { array }, new Object[] { ((NBTArray) o).array });
    }

    @Override
    public int hashCode() {
        // The hash here leaves out the type number, unlike Minecraft's array tags, which mix the
        // type number into the array's hash.
        return Arrays.deepHashCode(new Object[] { array });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        switch (id) {
            case 7:
                sb.append("B;");
                for (byte b : (byte[]) array) {
                    sb.append(b).append("b,");
                }
                break;
            case 11:
                sb.append("I;");
                for (int i : (int[]) array) {
                    sb.append(i).append(',');
                }
                break;
            default:
                sb.append("L;");
                for (long l : (long[]) array) {
                    sb.append(l).append("L,");
                }
                break;
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
        return sb.append(']').toString();
    }
}
