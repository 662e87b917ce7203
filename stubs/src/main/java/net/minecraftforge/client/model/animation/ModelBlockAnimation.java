/*
 * Stand-in for Forge 1.12.2's ModelBlockAnimation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraftforge.client.model.animation;

import java.util.Map;

import net.minecraftforge.common.model.animation.IJoint;

/** The joints and clips of a block model's animation; nothing is read from them here. */
public class ModelBlockAnimation {
    public ModelBlockAnimation(Map<String, ?> joints, Map<String, ?> clips) {
    }

    protected static class MBJoint implements IJoint {
        private final String name;

        public MBJoint(String name) {
            this.name = name;
        }
    }
}
