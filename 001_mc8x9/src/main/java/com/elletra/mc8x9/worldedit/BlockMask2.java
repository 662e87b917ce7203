/*
 * Masks WorldEdit operations to positions inside a Region whose block is neither HAKKUN nor one of
 * the extra ids given. The snapshot, rollback and stage tasks use it as a source mask.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.init.Blocks;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.AbstractExtentMask;
import com.sk89q.worldedit.function.mask.Mask2D;
import com.sk89q.worldedit.regions.Region;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.block.Block;

public class BlockMask2 extends AbstractExtentMask {

    private Collection<Integer> blockIds = new ArrayList<Integer>();
    Region bb;

    public BlockMask2(Extent extent, Region bb) {
		super(extent);
		this.bb = bb;
		this.blockIds.add(Block.func_149682_b(Blocks.HAKKUN));
	}

    /**
     * Adds each of ids to the rejected set after HAKKUN. A null array adds nothing, and repeated
     * ids are harmless because only membership is tested.
     */
    public BlockMask2(Extent extent, Region rg, int[] ids) {
		this(extent, rg);
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				this.blockIds.add(ids[i]);
			}
		}
	}

	@Override
    public boolean test(Vector vector) {
        BaseBlock block = getExtent().getBlock(vector);
        // A null region lets through every position that passes the id test.
        return !blockIds.contains(block.getId()) && (bb==null || bb.contains(vector));
    }

    @Nullable
    @Override
    public Mask2D toMask2D() {
        return null;
    }
}
