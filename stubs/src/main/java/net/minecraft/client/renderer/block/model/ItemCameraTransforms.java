/*
 * Stand-in for Minecraft 1.12.2's ItemCameraTransforms (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public enum TransformType { THIRD_PERSON_RIGHT_HAND }
}
