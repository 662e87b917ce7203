/*
 * Stand-in for Forge 1.12.2's ExtendedBlockState (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.property;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

/** The listed properties make the states; the unlisted ones only feed client rendering, which the server has none of. */
public class ExtendedBlockState extends net.minecraft.block.state.BlockStateContainer {
    public ExtendedBlockState(Block block, IProperty<?>[] properties, IUnlistedProperty<?>[] unlistedProperties) {
        super(block, properties);
    }
}
