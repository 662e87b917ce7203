/*
 * Stand-in for Minecraft 1.12.2's NBTBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.nbt;

/**
 * A named-binary-tag value. Type numbers: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte array,
 * 8 string, 9 list, 10 compound, 11 int array, 12 long array. toString() writes the text form that
 * JsonToNBT.func_180713_a reads back.
 */
public abstract class NBTBase {
    /** getId(): the type number. */
    public abstract byte func_74732_a();

    /** copy(): a deep copy. */
    public abstract NBTBase func_74737_b();

    @Override
    public abstract String toString();

    /** Quotes a string for the text form: in double quotes, with backslash before '\\' and '"'. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
