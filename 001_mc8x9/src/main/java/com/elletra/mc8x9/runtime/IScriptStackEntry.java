/*
 * One script call-stack entry: module, line and function name.
 */
package com.elletra.mc8x9.runtime;

public interface IScriptStackEntry {
  String getModule();

  int getLine();

  String getFunctionName();
}
