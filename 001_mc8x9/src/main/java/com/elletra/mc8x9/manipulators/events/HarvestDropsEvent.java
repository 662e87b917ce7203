/*
 * Block event of type 8x9craft.harvestdrops describing a harvest: fortune level, drop list,
 * silk-touch flag, drop chance and the harvesting player. dropChance is the only value a handler
 * can change after construction.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.interfaces.IPlayer;

import java.util.List;

public class HarvestDropsEvent extends BlockEvent {

  private int fortuneLevel;
  private List<IItemStack> drops;
  private boolean isSilkTouching;
  private float dropChance;
  /**
   * Holds the same player object passed to super, so getHarvester and getPlayer return the same
   * reference.
   */
  private IPlayer harvester;

  /**
   * Note the argument order: dropChance comes before isSilkTouching, the reverse of the field
   * order.
   */
  public HarvestDropsEvent(IBlockPos pos, int blockId, String blockName, IPlayer player, int fortuneLevel, List<IItemStack> drops, float dropChance, boolean isSilkTouching) {
    super(pos, blockId, blockName, player);
    this.fortuneLevel = fortuneLevel;
    this.drops = drops;
    this.dropChance = dropChance;
    this.isSilkTouching = isSilkTouching;
    this.harvester = player;
  }

  @Override
  public String getType() {
    return "8x9craft.harvestdrops";
  }

  public int getFortuneLevel() {
    return fortuneLevel;
  }

  public List<IItemStack> getDrops() {
    return drops;
  }

  public boolean isSilkTouching() {
    return isSilkTouching;
  }

  public float getDropChance() {
    return dropChance;
  }

  public IPlayer getHarvester() {
    return harvester;
  }

  /**
   * No range check is applied, so any float is stored.
   */
  public void setDropChance(float dropChance) {
    this.dropChance = dropChance;
  }
}
