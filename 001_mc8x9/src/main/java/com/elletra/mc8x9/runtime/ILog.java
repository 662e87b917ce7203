/*
 * Logging sink with one string-message method per channel: debug, log, error, info and crab.
 */
package com.elletra.mc8x9.runtime;

public interface ILog {
  void debug(String message);

  void log(String message);

  void error(String message);

  void info(String message);

  void crab(String message);
}
