/*
 * Extends the affected box with a set of string flags that say what the area reacts to, and can
 * build a new area placed relative to an origin and a facing. Flags and player names are not
 * copied into areas built by relativeTo or createRelative.
 */
package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DetectionArea extends AffectedArea {
  private Set<String> flags = Collections.synchronizedSet(new HashSet<>());
  
  public DetectionArea(final IBlockPos from, final IBlockPos to) {
    super(from, to);
  }
  
  public boolean detects(final String key) {
    return flags.contains(key);
  }
  
  /**
   * Adds the key when b is true and removes it otherwise; returns this for chaining.
   */
  public DetectionArea setDetect(final String key, final boolean b) {
    if (b)
      flags.add(key);
    else
      flags.remove(key);
    
    return this;
  }
  
  public DetectionArea relativeTo(final IBlockPos origin, final EnumFacing facing) {
    return createRelative(origin, facing, from, to);
  }
  
  /**
   * Both corners are offset from the origin for the given facing, then for WEST, NORTH and SOUTH
   * the first corner moves one block, while EAST and any other facing keep it as is. The result
   * passes through the AffectedArea constructor, which sorts and widens the corners again.
   */
  public static DetectionArea createRelative(final IBlockPos origin, final EnumFacing facing, final IBlockPos from, final IBlockPos to) {
    IBlockPos offsetFrom = origin.offsetRelative(from, facing);
    IBlockPos offsetTo = origin.offsetRelative(to, facing);
    
    if (facing.equals(EnumFacing.WEST)) {
      offsetFrom = offsetFrom.east().south();
    } else if (facing.equals(EnumFacing.NORTH)) {
      offsetFrom = offsetFrom.south();
    } else if (facing.equals(EnumFacing.SOUTH)) {
      offsetFrom = offsetFrom.east();
    }
    
    return new DetectionArea(offsetFrom, offsetTo);
  }
}
