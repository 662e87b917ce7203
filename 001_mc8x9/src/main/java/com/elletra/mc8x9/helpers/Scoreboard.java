/*
 * Records objective and team names in two sets that subclasses must clean up through release,
 * which is required by IFinalizer and takes an IManipulator.
 */
package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.interfaces.IFinalizer;
import com.elletra.mc8x9.manipulators.IManipulator;

import java.util.HashSet;
import java.util.Set;

public abstract class Scoreboard implements IFinalizer {

  /**
   * Plain HashSets, not synchronized like the name sets in AffectedArea, so callers on several
   * threads must guard them.
   */
  protected Set<String> objectives = new HashSet<String>();
  protected Set<String> teams = new HashSet<String>();

  @Override
  public abstract void release(final IManipulator manipulator);
  
  public void addObjectives(final String o) {
    objectives.add(o);
  }
  
  public void removeObjectives(final String o) {
    objectives.remove(o);
  }

  public void addTeams(final String o) {
    teams.add(o);
  }
  
  public void removeTeams(final String o) {
    teams.remove(o);
  }
  
  /**
   * Returns the live set, so changes made by the caller change this scoreboard.
   */
  public Set<String> getObjectives() {
    return objectives;
  }
  
  public Set<String> getTeams() {
    return teams;
  }
}
