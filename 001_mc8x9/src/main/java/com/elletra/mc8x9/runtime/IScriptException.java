/*
 * Script error details: message, file, line and column, plus the script call stack as a list of
 * entries.
 */
package com.elletra.mc8x9.runtime;

import java.util.List;

public interface IScriptException {
  int getColumnNumber();
  int getLineNumber();
  String getFileName();
  List<IScriptStackEntry> getStackEntries();

  String getMessage();
}
