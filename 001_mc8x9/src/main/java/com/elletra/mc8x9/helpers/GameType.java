/*
 * Names three game modes: creative, spectator and survival.
 */
package com.elletra.mc8x9.helpers;

public enum GameType {
  CREATIVE,
  SPECTATOR,
  SURVIVAL;
}
