/*
 * Stand-in for Minecraft 1.12.2's I18n (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.resources;

public class I18n {
    /** No client language here: the key itself. */
    public static String func_135052_a(String translateKey, Object... parameters) {
        return translateKey;
    }
}
