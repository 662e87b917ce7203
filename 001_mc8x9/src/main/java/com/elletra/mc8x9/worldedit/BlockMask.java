/*
 * Masks WorldEdit operations so they skip HAKKUN blocks and, when a box is given, any position
 * that fails an AxisAlignedBB check.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.init.Blocks;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.AbstractExtentMask;
import com.sk89q.worldedit.function.mask.Mask2D;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;

public class BlockMask extends AbstractExtentMask {

    /**
     * Holds the ids the mask rejects, which here is only the id that func_149682_b gives for
     * HAKKUN.
     */
    private Collection<Integer> blockIds = new ArrayList<Integer>();
    AxisAlignedBB bb;

    public BlockMask(Extent extent, AxisAlignedBB bb) {
		super(extent);
		this.bb = bb;
		this.blockIds.add(Block.func_149682_b(Blocks.HAKKUN));
	}

	public BlockMask(Extent extent) {
		this(extent, null);
	}

	@Override
    public boolean test(Vector vector) {
        BaseBlock block = getExtent().getBlock(vector);
        // Passes only when the block here is not a listed id and either no box was given or
        // bb.func_72318_a accepts the position as a Vec3d, so a null box sets no spatial limit.
        return !blockIds.contains(block.getId()) && (bb==null || bb.func_72318_a(new Vec3d(vector.getX(), vector.getY(), vector.getZ())));
    }

    @Nullable
    @Override
    public Mask2D toMask2D() {
        // Offers no 2D form of this mask.
        return null;
    }
}
