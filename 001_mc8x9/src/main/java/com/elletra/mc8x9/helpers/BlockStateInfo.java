/*
 * Stores a fixed snapshot of a block state's names, numbers and physical flags, all final and set
 * once in the constructor. It also derives a combined variant id from the location and variant.
 */
package com.elletra.mc8x9.helpers;

public class BlockStateInfo {
  private final String actualState;
  private final String location;
  private final String variant;
  private final String variantId;
  private final String registryName;
  private final int meta;
  private final int color;
  private final int tintColor;
  private final boolean isFull;
  private final boolean isOpaqueCube;
  private final boolean blocksMovement;
  private final boolean isLiquid;
  private final boolean isAir;

  /**
   * The parameter order differs from the field order (for example isOpaqueCube comes second and
   * tintColor near the end), so callers must match this order and not the field list.
   */
  public BlockStateInfo(final String actualState,
                        final boolean isOpaqueCube,
                        final String location, 
                        final String variant, 
                        final String registryName, 
                        final int meta, 
                        final int color, 
                        final boolean isFull, 
                        final boolean isLiquid, 
                        final boolean blocksMovement,
                        final int tintColor,
                        final boolean isAir) {
    this.actualState = actualState;
    this.isOpaqueCube = isOpaqueCube;
    this.location = location;
    this.variant = variant;
    this.registryName = registryName;
    this.meta = meta;
    this.color = color;
    this.isFull = isFull;
    this.isLiquid = isLiquid;
    this.blocksMovement = blocksMovement;
    this.tintColor = tintColor;
    this.isAir = isAir;
    
    // Example: location "minecraft:stone" and variant "variant=granite" give
    // "minecraft:stone[variant=granite]"; a null variant is written as the text "null".
    this.variantId = this.location + "[" +this.variant +"]"; 
  }
  
  public String getActualState() {
    return actualState;
  }

  public String getLocation() {
    return location;
  }
  
  public String getVariant() {
    return variant;
  }
  
  public String getVariantId() {
    return variantId;
  }

  public String getRegistryName() {
    return registryName;
  }

  public int getMeta() {
    return meta;
  }

  public int getColor() {
    return color;
  }

  public int getTintColor() {
    return tintColor;
  }

  public boolean isFull() {
    return isFull;
  }

  public boolean isOpaqueCube() {
    return isOpaqueCube;
  }

  public boolean isBlocksMovement() {
    return blocksMovement;
  }

  public boolean isLiquid() {
    return isLiquid;
  }

  public boolean isAir() {
    return isAir;
  }
}
