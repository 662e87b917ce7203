/*
 * Marker interface with no members; GoalBlock, KeepOutBlock, ScoreBlock and SealBlock implement
 * it.
 */
package com.elletra.mc8x9.blocks;

public interface Unbreakable {
}
