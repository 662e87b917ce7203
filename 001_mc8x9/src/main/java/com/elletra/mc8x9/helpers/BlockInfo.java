/*
 * Pairs a block position with an index string and a state snapshot; the index and state are marked
 * transient, so default Java serialization writes only the position.
 */
package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IBlockPos;

public class BlockInfo {
  private final IBlockPos pos;
  private final transient String posIdx;
  private final transient BlockStateInfo state;

  public BlockInfo(final IBlockPos pos, final String posIdx, final BlockStateInfo state) {
    this.pos = pos;
    this.posIdx = posIdx;
    this.state = state;
  }

  public IBlockPos getPos() {
    return pos;
  }
  
  public String getPosIdx() {
    return posIdx;
  }

  public BlockStateInfo getState() {
    return state;
  }
}
