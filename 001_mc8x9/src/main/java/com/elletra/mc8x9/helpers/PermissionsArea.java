/*
 * Adds six on or off permissions for breaking, using and placing blocks, using items, and living
 * drops and damage to a box and player filter from AffectedArea. Each getter and setter is a plain
 * field access that meets the IPermissionArea interface.
 */
package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPermissionArea;

public class PermissionsArea extends AffectedArea implements IPermissionArea {

  /**
   * Every permission starts true, so a new area forbids nothing until a setter turns a flag off.
   */
  private boolean allowBreakBlock = true;
  private boolean allowUseBlock = true;
  private boolean allowUseItem = true;
  private boolean allowPlaceBlock = true;
  /**
   * The two living flags have their setters before their getters, unlike the other four.
   */
  private boolean allowLivingDrops = true;
  private boolean allowLivingDamage = true;

  public PermissionsArea(final IBlockPos from, final IBlockPos to) {
    super(from, to);
  }
  
  @Override
  public boolean isBreakBlockAllowed() {
    return allowBreakBlock;
  }

  @Override
  public void setBreakBlockAllowed(final boolean allowBreakBlock) {
    this.allowBreakBlock = allowBreakBlock;
  }

  @Override
  public boolean isUseBlockAllowed() {
    return allowUseBlock;
  }

  @Override
  public void setUseBlockAllowed(final boolean allowUseBlock) {
    this.allowUseBlock = allowUseBlock;
  }

  @Override
  public boolean isUseItemAllowed() {
    return allowUseItem;
  }

  @Override
  public void setUseItemAllowed(final boolean allowUseItem) {
    this.allowUseItem = allowUseItem;
  }

  @Override
  public boolean isPlaceBlockAllowed() {
    return allowPlaceBlock;
  }

  @Override
  public void setPlaceBlockAllowed(final boolean allowPlaceBlock) {
    this.allowPlaceBlock = allowPlaceBlock;
  }

  @Override
  public void setLivingDropsAllowed(final boolean allow) {
    this.allowLivingDrops = allow;
  }

  @Override
  public boolean isLivingDropsAllowed() {
    return allowLivingDrops;
  }

  @Override
  public void setLivingDamageAllowed(final boolean allow) {
    this.allowLivingDamage = allow;
  }

  @Override
  public boolean isLivingDamageAllowed() {
    return allowLivingDamage;
  }
}
