/*
 * Block coordinates plus a facing stored as an integer index. Gson maps them under base and
 * facing, and Jackson builds instances through the annotated constructor. getPosition substitutes
 * the origin for a missing base and keeps it. getInstanceOfFacing maps the index back to an
 * EnumFacing.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;

public class Position {
  @SerializedName("base")
  private BlockPos base;
  /**
   * Defaults to WEST's index when no facing is supplied.
   */
  @SerializedName("facing")
  private int facing = EnumFacing.WEST.getIndex();

  private Position() {
  }

  public Position(int x, int y, int z) {
    base = new BlockPos(x, y, z);
  }

  public Position(int x, int y, int z, EnumFacing facing) {
    base = new BlockPos(x, y, z);
    this.facing = facing.getIndex();
  }

  public Position(int x, int y, int z, int index) {
    base = new BlockPos(x, y, z);
    this.facing = index;
  }

  public Position(IBlockPos pos, EnumFacing facing) {
    base = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    this.facing = facing.getIndex();
  }

  public Position(
      @JsonProperty("base") BlockPos pos,
      @JsonProperty("facing") EnumFacing facing
  ) {
    super();
    // Copies the coordinates into a new BlockPos so the passed object isn't shared; a null base
    // stays null until getPosition replaces it.
    this.base = pos == null ? null : new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    this.facing = facing.getIndex();
  }

  public int getX() {
    return getPosition().getX();
  }

  public int getY() {
    return getPosition().getY();
  }

  public int getZ() {
    return getPosition().getZ();
  }

  /**
   * nullになっているポジションデータを初期値にセットして返します。
   */
  public BlockPos getPosition() {
    // The origin default is stored, so later calls and serialization see it.
    if (base == null) base = new BlockPos(0, 0, 0);
    return base;
  }

  public int getFacing() {
    return facing;
  }

  public void setFacing(int facing) {
    this.facing = facing;
  }

  public EnumFacing getInstanceOfFacing() {
    // Any index not below the count of EnumFacing values yields NORTH instead of an out-of-range
    // lookup.
    if(EnumFacing.values().length > this.facing)
      return EnumFacing.values()[this.facing];
    return EnumFacing.NORTH;
  }
}
