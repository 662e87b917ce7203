/*
 * Callbacks for one script task: the submitted Future, a normal finish with its duration, an
 * interruption (by timeout or otherwise), error messages, script exceptions and line changes.
 */
package com.elletra.mc8x9.runtime;

import java.util.concurrent.Future;

public interface ITaskListener {
  void onSubmitted(Future<?> task);

  void onFinished(long duration);

  void onInterrupted(boolean timeout, int duration, int line, long sinceLastLineChange);

  void onError(String message, long sinceLastLineChange);

  void onException(IScriptException ex, long sinceLastLineChange);

  void onLineChanged(int duration);
}
