/*
 * Stand-in for WorldEdit's Actor (README: stand-ins): something that acts through WorldEdit. Only
 * named as a type by the mod (FastAsyncWorldEdit's FakePlayer takes one), so it has no members.
 */
package com.sk89q.worldedit.extension.platform;

public interface Actor {
}
