/*
 * Stand-in for Minecraft 1.12.2's SoundEvents (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/** The sounds the mod plays, by name. */
public class SoundEvents {
    public static final SoundEvent field_187676_dE = register("block.note.basedrum");
    public static final SoundEvent field_187679_dF = register("block.note.bass");
    public static final SoundEvent field_187682_dG = register("block.note.harp");
    public static final SoundEvent field_187685_dH = register("block.note.hat");
    public static final SoundEvent field_187688_dI = register("block.note.snare");
    public static final SoundEvent field_193807_ew = register("block.note.bell");
    public static final SoundEvent field_193808_ex = register("block.note.chime");
    public static final SoundEvent field_193809_ey = register("block.note.flute");
    public static final SoundEvent field_193810_ez = register("block.note.guitar");
    public static final SoundEvent field_193785_eE = register("block.note.xylophone");
    public static final SoundEvent field_187718_dS = register("entity.player.attack.crit");
    public static final SoundEvent field_187721_dT = register("entity.player.attack.knockback");
    public static final SoundEvent field_187724_dU = register("entity.player.attack.nodamage");
    public static final SoundEvent field_187730_dW = register("entity.player.attack.sweep");

    /**
     * This makes a new SoundEvent for the name and does not enter it in any registry. Vanilla
     * SoundEvents looks each sound up in SoundEvent's registry instead.
     */
    private static SoundEvent register(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
