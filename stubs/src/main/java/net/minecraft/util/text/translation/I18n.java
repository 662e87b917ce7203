/*
 * Stand-in for Minecraft 1.12.2's I18n (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text.translation;

/** Server-side translation through the shared LanguageMap (the lang files injected into it). */
public class I18n {
    /** translateToLocal(key): the translation, or the key itself when there is none. */
    public static String func_74838_a(String key) {
        return LanguageMap.instance.func_74805_b(key);
    }

    /** translateToLocalFormatted(key, args): the translation with its placeholders filled from args. */
    public static String func_74837_a(String key, Object... args) {
        return LanguageMap.instance.format(key, args);
    }
}
