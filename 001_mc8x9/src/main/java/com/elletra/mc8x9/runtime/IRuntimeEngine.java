/*
 * Script engine lifecycle: init binds the engine to a game client, environment and registries, and
 * unregister detaches it. The engine also reports whether the calling thread is the one running
 * synchronous event handlers.
 */
package com.elletra.mc8x9.runtime;

import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IRegistries;

public interface IRuntimeEngine {
  void init(IGameClient gameClient, IEnvironment environment, IRegistries registries);
  void unregister(IGameClient gameClient);
  boolean isCurrentThreadSyncEventHandlerThread();
}
