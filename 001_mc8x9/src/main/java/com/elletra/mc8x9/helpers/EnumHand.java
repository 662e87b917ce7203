/*
 * Names the two hands, main and off.
 */
package com.elletra.mc8x9.helpers;

public enum EnumHand {
  MAIN_HAND,
  OFF_HAND;
}
