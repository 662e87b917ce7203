/*
 * Stand-in for Forge 1.12.2's SideOnly (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.relauncher;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SideOnly {
    Side value();
}
