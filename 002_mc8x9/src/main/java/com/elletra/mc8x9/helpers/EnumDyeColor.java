package com.elletra.mc8x9.helpers;

/**
 * The sixteen dye colours; the metadata is the ordinal and the names are Minecraft's colour names
 * ("light_blue", "silver"), which the editor sends back.
 */
public enum EnumDyeColor {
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

    /**
     * A metadata outside 0..15 gives WHITE.
     */
    public static EnumDyeColor byMetadata(int meta) {
        if (meta < 0 || meta >= values().length) {
            return WHITE;
        }
        return values()[meta];
    }

    /**
     * The colour with this name, or null when there is none.
     */
    public static EnumDyeColor byDyeName(String name) {
        for (EnumDyeColor color : values()) {
            if (color.name.equals(name)) {
                return color;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getMetadata() {
        return ordinal();
    }
}
