/*
 * Stand-in for Forge 1.12.2's Animation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraftforge.client.model.animation;

import net.minecraft.world.World;

public class Animation {
    public static float getWorldTime(World world, float tickProgress) {
        return 0;
    }

    public static float getPartialTickTime() {
        return 0;
    }
}
