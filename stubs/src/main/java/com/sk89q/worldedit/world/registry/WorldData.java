/*
 * Stand-in for WorldEdit's WorldData (README: stand-ins): the block data description of a world. This
 * stand-in knows one kind only (numeric Minecraft ids and metadata), so it has no members.
 */
package com.sk89q.worldedit.world.registry;

public interface WorldData {
}
