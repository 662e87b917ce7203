/*
 * Plugin contract: a name, initialize and terminate steps that report success as a boolean, and
 * command calls that take a string and return a string.
 */
package com.elletra.mc8x9.runtime;

public interface I8x9CraftPlugin {

  String getPluginName();
  boolean initialize();
  boolean terminate();
  String call(String command);

}
