/*
 * Decides whether a block position, a list of positions or a named player falls inside a box
 * between two corners. The constructor sorts the corners per axis and widens the box by one block
 * on each side, and isPosAffected then uses strict comparisons, so the corners passed in are
 * themselves inside. The player checks share a name set in which an empty set means every player
 * is affected.
 */
package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AffectedArea {
  
  protected final IBlockPos from, to;
  
  /**
   * Synchronized so names can be added, removed and checked from different threads; empty means no
   * player filter.
   */
  private Set<String> userNames = Collections.synchronizedSet(new HashSet<>());
  
  /**
   * Example: corners (5,0,2) and (1,3,2) are stored as from (0,-1,1) and to (6,4,3), so z = 2
   * passes the strict test 1 < 2 < 3.
   */
  public AffectedArea(IBlockPos from, IBlockPos to) {
    this.from = new BlockPos(Math.min(to.getX(), from.getX()) - 1, Math.min(to.getY(), from.getY()) - 1, Math.min(to.getZ(), from.getZ()) - 1);
    this.to = new BlockPos(Math.max(to.getX(), from.getX()) + 1, Math.max(to.getY(), from.getY()) + 1, Math.max(to.getZ(), from.getZ()) + 1);
  }
  
  public boolean isPosAffected(final IBlockPos pos) {
    if (pos.getX() <= from.getX() || pos.getX() >= to.getX()) return false;
    if (pos.getY() <= from.getY() || pos.getY() >= to.getY()) return false;
    
    return pos.getZ() > from.getZ() && pos.getZ() < to.getZ();
  }

  public boolean isPosAffected(final List<IBlockPos> posList) {
    return posList.stream().anyMatch((pos) -> (isPosAffected(pos)));
  }

  public boolean isPlayerAffectedAtPos(final IBlockPos pos, final String playerName) {
    // A null player name skips the name filter and only the position decides.
    return (playerName == null || userNames.isEmpty() || userNames.contains(playerName)) && isPosAffected(pos);
  }

  public boolean isPlayerAffectedAtPos(final List<IBlockPos> posList, final String playerName) {
    // True when at least one position is inside for this player; an empty list gives false.
    return posList.stream().anyMatch((pos) -> (isPlayerAffectedAtPos(pos, playerName)));
  }

  public boolean isPlayerAffected(final String userName) {
    return userNames.isEmpty() || userNames.contains(userName);
  }
  
  public void removeAffectedPlayer(final String userName) {
    userNames.remove(userName);
  }
  
  public void addAffectedPlayer(final String userName) {
    userNames.add(userName);
  }
}
