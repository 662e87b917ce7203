/*
 * Masks a paste so that no source block lands on a HAKKUN block already in the world, unless
 * destroyAlsoHakkun is set, which lets every position through.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.init.Blocks;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.AbstractExtentMask;
import com.sk89q.worldedit.function.mask.Mask2D;

import javax.annotation.Nullable;

import net.minecraft.block.Block;

public class CopyMask extends AbstractExtentMask {
	
	Vector to;
	Vector from;
	int hakkunId;
	boolean destroyAlsoHakkun = false;

    public CopyMask(Extent extent, Vector to, Vector from, boolean destroyAlsoHakkun) {
		super(extent);
		this.to = to;
		this.from = from;
		this.destroyAlsoHakkun = destroyAlsoHakkun;
		this.hakkunId = Block.func_149682_b(Blocks.HAKKUN);
	}

    @Override
    public boolean test(Vector vector) {
    	if (destroyAlsoHakkun) {
    		return true;
    	}
        int dx = vector.getBlockX() - from.getBlockX();
        int dy = vector.getBlockY() - from.getBlockY();
        int dz = vector.getBlockZ() - from.getBlockZ();
        // Maps the source position to its destination by adding its offset from from to to. For
        // example, from (10,64,10), to (100,70,5) and source (12,65,10) give (102,71,5), and the
        // world block there is checked.
        Vector vPos = to.add(dx, dy, dz);
        BaseBlock block = getExtent().getBlock(vPos);
        return block.getId() != hakkunId;
    }

    @Nullable
    @Override
    public Mask2D toMask2D() {
        return null;
    }
}
