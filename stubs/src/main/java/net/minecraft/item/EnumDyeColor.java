/*
 * Stand-in for Minecraft 1.12.2's EnumDyeColor (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

/** The sixteen colours. The metadata is the declaration index; the dye damage runs the other way (15 - metadata). */
public enum EnumDyeColor implements net.minecraft.util.IStringSerializable {
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    SILVER("silver"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    private final String name;

    EnumDyeColor(String name) {
        this.name = name;
    }

    /** getMetadata() */
    public int func_176765_a() {
        return ordinal();
    }

    /** getDyeDamage(): 15 - metadata. */
    public int func_176767_b() {
        return 15 - ordinal();
    }

    /** byMetadata(meta); out of range gives WHITE. */
    public static EnumDyeColor func_176764_b(int meta) {
        return meta >= 0 && meta < values().length ? values()[meta] : WHITE;
    }

    /** byDyeDamage(damage); out of range gives BLACK (damage 15 - 0). */
    public static EnumDyeColor func_176766_a(int damage) {
        return func_176764_b(15 - (damage >= 0 && damage < values().length ? damage : 0));
    }

    /** getName(): the lower-case name, e.g. light_blue. */
    @Override
    public String func_176610_l() {
        return name;
    }
}
