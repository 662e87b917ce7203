package com.elletra.mc8x9.helpers;

/**
 * Carries optional placement settings for a block, with setters that return this so several can be
 * chained in one expression.
 */
public class BlockOption {
  
  private EnumDirection direction;
  
  private String dataTag;
  
  /**
   * Null until set.
   */
  private String oldBlockHandling = null;

  public EnumDirection getDirection() {
    return direction;
  }

  public BlockOption setDirection(final EnumDirection direction) {
    this.direction = direction;
    return this;
  }

  public String getDataTag() {
    return dataTag;
  }

  public BlockOption setDataTag(final String dataTag) {
    this.dataTag = dataTag;
    return this;
  }

  public String getOldBlockHandling() {
    return oldBlockHandling;
  }

  public BlockOption setOldBlockHandling(final String oldBlockHandling) {
    this.oldBlockHandling = oldBlockHandling;
    return this;
  }
}
