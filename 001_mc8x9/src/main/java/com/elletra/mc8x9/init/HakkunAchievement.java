/*
 * Empty class with no members, state or behaviour.
 */
package com.elletra.mc8x9.init;

public class HakkunAchievement {
}
