/*
 * Wraps a single Block as an IBlock, answering the id and name queries through lookups on
 * Block.field_149771_c, while getRegistryName returns null.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.IBlock;

import net.minecraft.block.Block;

public class BlockAdapter implements IBlock {
    private Block value;

    public BlockAdapter(Block value) {
        this.value = value;
    }

    @Override
    public int getId() {
        return Block.field_149771_c.func_148757_b(this.value);
    }

    @Override
    public String getLocalizedName() {
        return Block.field_149771_c.func_177774_c(this.value).toString();
    }

    @Override
    public String getRegistryName() {
        return null;
    }


}
