package com.elletra.mc8x9.interfaces;

/**
 * Colour that yields float components and a similar block's item stack.
 */
public interface IColor
{
    float[] getRGBColorComponents(float[] rgba);

    IItemStack getSimilarBlock();
}
