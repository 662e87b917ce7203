/*
 * Stand-in for Minecraft 1.12.2's EnumDifficulty (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.world;

public enum EnumDifficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    /** getDifficultyEnum: by id, wrapping around the four difficulties. */
    public static EnumDifficulty func_151523_a(int id) {
        return values()[Math.floorMod(id, values().length)];
    }

    /** getDifficultyId */
    public int func_151525_a() {
        return ordinal();
    }
}
