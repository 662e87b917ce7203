/*
 * Stand-in for Minecraft 1.12.2's Profiler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Profiling is off, as on a server nobody profiles: sections are not timed.
 */
package net.minecraft.profiler;

public class Profiler {
    /** startSection */
    public void func_76320_a(String name) {
    }

    /** endSection */
    public void func_76319_b() {
    }
}
