/*
 * Checks the mod's own facing, direction and position helpers against Minecraft's classes through
 * AdapterUtil's conversions, so that scripts see the same directions and coordinates the game
 * uses. The first test converts every Minecraft facing both ways and compares index, name,
 * opposite, offsets and quarter turns. The second traces one relative offset from a fixed origin
 * for the four horizontal facings and converts it back by three routes. Both tests share the
 * HORIZONTALS table.
 */
package com.elletra.mc8x9.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.adapters.AdapterUtil;

/** The helpers' facings and positions against Minecraft's, as AdapterUtil and the scripts use them. */
class HelpersTest {
    /**
     * The four horizontal facings, the only ones the turn, relative-direction and
     * relative-position checks run over.
     */
    private static final net.minecraft.util.EnumFacing[] HORIZONTALS = {net.minecraft.util.EnumFacing.NORTH,
            net.minecraft.util.EnumFacing.EAST, net.minecraft.util.EnumFacing.SOUTH, net.minecraft.util.EnumFacing.WEST};

    /** AdapterUtil maps the facings by index and by name; turning and directions agree with Minecraft's. */
    @Test
    void facingsMapByIndexAndTurnAsMinecraftsDo() {
        for (net.minecraft.util.EnumFacing mc : net.minecraft.util.EnumFacing.values()) {
            EnumFacing facing = AdapterUtil.toEnumFacing(mc);
            assertEquals(mc.func_176745_a(), facing.getIndex());
            assertEquals(mc.func_176610_l(), facing.getName());
            // Enum constants are singletons, so assertSame checks that the round trip returns the
            // very constant it started from.
            assertSame(mc, AdapterUtil.fromEnumFacing(facing));
            assertSame(mc.func_176734_d(), AdapterUtil.fromEnumFacing(facing.getOpposite()));
            // The three offsets are joined into one string so that a mismatch on any axis shows
            // all three in the failure message.
            assertEquals(mc.func_82601_c() + "," + mc.func_96559_d() + "," + mc.func_82599_e(),
                    facing.getFrontOffsetX() + "," + facing.getFrontOffsetY() + "," + facing.getFrontOffsetZ());
        }
        for (net.minecraft.util.EnumFacing mc : HORIZONTALS) {
            EnumFacing facing = AdapterUtil.toEnumFacing(mc);
            // The helper's horizontal index must pick this same facing out of Minecraft's
            // horizontal table.
            assertSame(mc, net.minecraft.util.EnumFacing.field_176754_o[facing.getHorizontalIndex()]);
            assertSame(mc.func_176746_e(), AdapterUtil.fromEnumFacing(facing.rotateY()));
            assertSame(mc.func_176735_f(), AdapterUtil.fromEnumFacing(facing.rotateYCCW()));
            // fromIDirection turns a direction relative to something facing mc into a world
            // facing: FRONT keeps mc, BACK reverses it, RIGHT and LEFT match the helper's rotateY
            // and rotateYCCW above, and UP stays up whatever the facing.
            assertSame(mc, AdapterUtil.fromIDirection(EnumDirection.FRONT, mc));
            assertSame(mc.func_176734_d(), AdapterUtil.fromIDirection(EnumDirection.BACK, mc));
            assertSame(mc.func_176746_e(), AdapterUtil.fromIDirection(EnumDirection.RIGHT, mc));
            assertSame(mc.func_176735_f(), AdapterUtil.fromIDirection(EnumDirection.LEFT, mc));
            assertSame(net.minecraft.util.EnumFacing.UP, AdapterUtil.fromIDirection(EnumDirection.UP, mc));
        }
    }

    /**
     * Relative positions (x to the right, y up, z ahead of something at an origin facing a way): offsetRelative
     * turns them into world positions and relativeTo back, for every facing.
     */
    @Test
    void relativePositionsAreRightUpAhead() {
        BlockPos origin = new BlockPos(10, 4, 10);
        BlockPos rightUpAhead = new BlockPos(1, 2, 3);
        // Facing NORTH, right is +x, up is +y and ahead is -z, so (1,2,3) from (10,4,10) lands at
        // (11,6,7); each later facing turns the same offset a quarter turn, e.g. EAST puts ahead
        // on +x and right on +z, giving (13,6,11).
        assertEquals(new BlockPos(11, 6, 7), origin.offsetRelative(rightUpAhead, EnumFacing.NORTH));
        assertEquals(new BlockPos(13, 6, 11), origin.offsetRelative(rightUpAhead, EnumFacing.EAST));
        assertEquals(new BlockPos(9, 6, 13), origin.offsetRelative(rightUpAhead, EnumFacing.SOUTH));
        assertEquals(new BlockPos(7, 6, 9), origin.offsetRelative(rightUpAhead, EnumFacing.WEST));
        for (net.minecraft.util.EnumFacing mc : HORIZONTALS) {
            EnumFacing facing = AdapterUtil.toEnumFacing(mc);
            BlockPos world = origin.offsetRelative(rightUpAhead, facing);
            // relativeTo undoes offsetRelative for the same origin and facing.
            assertEquals(rightUpAhead, world.relativeTo(origin, facing));
            // AdapterUtil's conversion on Minecraft types must give the same relative position as
            // the helper's relativeTo.
            assertEquals(new net.minecraft.util.math.BlockPos(1, 2, 3),
                    AdapterUtil.fromBlockPosRelativeTo(world, AdapterUtil.fromIBlockPos(origin), mc));
            // Vec3d.relativeTo turns the vector alone, with no origin; cast to int and added to
            // the origin, it must reach the same block as offsetRelative.
            Vec3d vector = new Vec3d(1, 2, 3).relativeTo(facing);
            assertEquals(world, origin.add((int) vector.getX(), (int) vector.getY(), (int) vector.getZ()));
        }
    }
}
