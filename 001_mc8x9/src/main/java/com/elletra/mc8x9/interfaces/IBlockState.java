package com.elletra.mc8x9.interfaces;

/**
 * Read-only view of a block state: identity, metadata, liquid and air flags, position, text lines
 * and its IBlock.
 */
public interface IBlockState {
    int getId();

    String getName();

    String getFullName();

    int getMeta();

    boolean isAir();

    boolean isLiquid();

    boolean isFlowingLiquid();

    boolean isBreakable();

    IBlockPos getPosition();

    boolean isInventory();

    String[] getText();

    IBlock getBlock();
}
