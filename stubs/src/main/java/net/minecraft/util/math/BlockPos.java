/*
 * Stand-in for Minecraft 1.12.2's BlockPos (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

/** An immutable block position (MutableBlockPos is the one exception); equal by coordinates. */
public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** Each coordinate rounded down to the block that holds it. */
    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos(Vec3i source) {
        this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p());
    }

    /** The block the entity stands in. */
    public BlockPos(Entity source) {
        this(source.field_70165_t, source.field_70163_u, source.field_70161_v);
    }

    /** add(double, double, double): the block that holds this position moved by the amounts. */
    public BlockPos func_177963_a(double x, double y, double z) {
        return new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    /** add(int, int, int) */
    public BlockPos func_177982_a(int x, int y, int z) {
        return new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    /** subtract(Vec3i) */
    public BlockPos func_177973_b(Vec3i v) {
        return func_177982_a(-v.func_177958_n(), -v.func_177956_o(), -v.func_177952_p());
    }

    /** offset(EnumFacing, n): n steps towards the facing (negative n goes the other way). */
    public BlockPos func_177967_a(EnumFacing facing, int n) {
        return func_177982_a(facing.func_82601_c() * n, facing.func_96559_d() * n, facing.func_82599_e() * n);
    }

    /** offset(EnumFacing): one step towards the facing. */
    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177967_a(facing, 1);
    }

    /** up() */
    public BlockPos func_177984_a() {
        return func_177967_a(EnumFacing.UP, 1);
    }

    /** up(n) */
    public BlockPos func_177981_b(int n) {
        return func_177967_a(EnumFacing.UP, n);
    }

    /** down() */
    public BlockPos func_177977_b() {
        return func_177967_a(EnumFacing.DOWN, 1);
    }

    /** down(n) */
    public BlockPos func_177979_c(int n) {
        return func_177967_a(EnumFacing.DOWN, n);
    }

    /** north() */
    public BlockPos func_177978_c() {
        return func_177967_a(EnumFacing.NORTH, 1);
    }

    /** north(n) */
    public BlockPos func_177964_d(int n) {
        return func_177967_a(EnumFacing.NORTH, n);
    }

    /** south() */
    public BlockPos func_177968_d() {
        return func_177967_a(EnumFacing.SOUTH, 1);
    }

    /** south(n) */
    public BlockPos func_177970_e(int n) {
        return func_177967_a(EnumFacing.SOUTH, n);
    }

    /** west() */
    public BlockPos func_177976_e() {
        return func_177967_a(EnumFacing.WEST, 1);
    }

    /** west(n) */
    public BlockPos func_177985_f(int n) {
        return func_177967_a(EnumFacing.WEST, n);
    }

    /** east() */
    public BlockPos func_177974_f() {
        return func_177967_a(EnumFacing.EAST, 1);
    }

    /** east(n) */
    public BlockPos func_177965_g(int n) {
        return func_177967_a(EnumFacing.EAST, n);
    }

    /**
     * Every position of the box spanned by the two corners (both included), handed out through one
     * MutableBlockPos that moves along: x fastest, then y, then z.
     */
    public static Iterable<MutableBlockPos> func_177975_b(BlockPos from, BlockPos to) {
        final int x0 = Math.min(from.func_177958_n(), to.func_177958_n());
        final int y0 = Math.min(from.func_177956_o(), to.func_177956_o());
        final int z0 = Math.min(from.func_177952_p(), to.func_177952_p());
        final int x1 = Math.max(from.func_177958_n(), to.func_177958_n());
        final int y1 = Math.max(from.func_177956_o(), to.func_177956_o());
        final int z1 = Math.max(from.func_177952_p(), to.func_177952_p());
        return () -> new Iterator<MutableBlockPos>() {
            private MutableBlockPos pos;

            @Override
            public boolean hasNext() {
                return pos == null || pos.x != x1 || pos.y != y1 || pos.z != z1;
            }

            @Override
            public MutableBlockPos next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                if (pos == null) {
                    pos = new MutableBlockPos(x0, y0, z0);
                } else if (pos.x < x1) {
                    pos.x++;
                } else if (pos.y < y1) {
                    pos.x = x0;
                    pos.y++;
                } else {
                    pos.x = x0;
                    pos.y = y0;
                    pos.z++;
                }
                return pos;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        private int x;
        private int y;
        private int z;

        MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public int func_177958_n() {
            return x;
        }

        @Override
        public int func_177956_o() {
            return y;
        }

        @Override
        public int func_177952_p() {
            return z;
        }
    }
}
