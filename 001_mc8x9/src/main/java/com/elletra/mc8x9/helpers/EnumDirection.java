/*
 * Turns a direction relative to a facing into an absolute facing: front and back keep or reverse
 * it, right and left rotate it clockwise or counterclockwise around the vertical axis, and up and
 * down ignore it.
 */
package com.elletra.mc8x9.helpers;

public enum EnumDirection {
  FRONT,
  LEFT,
  RIGHT,
  BACK,
  UP,
  DOWN;
  
  public static EnumFacing getFacing(final EnumDirection direction,
                                     final EnumFacing facing) 
  {
    switch (direction) {
      case FRONT:
        return facing;

      case BACK:
        return facing.getOpposite();

      case RIGHT:
        return facing.rotateY();

      case LEFT:
        return facing.rotateYCCW();

      case UP:
        return EnumFacing.UP;

      // Only DOWN reaches here, since every other constant has its own case.
      default:
        return EnumFacing.DOWN;
    }
  }
}
