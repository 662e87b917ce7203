/*
 * Stand-in for Forge 1.12.2's Side (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER;

    public boolean isServer() {
        return this == SERVER;
    }
}
