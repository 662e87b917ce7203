/*
 * Declares the script engine contract. Callers init it with the game client, environment and
 * registries, and can later unregister a client. evaluateProgram runs source with source maps,
 * function name and argument keys, logging and a line delegate, and resolves modules through a
 * resolver. It returns a task handle.
 */
package com.elletra.mc8x9.runtime;

import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.exceptions.RuntimeEngineException;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.manipulators.IManipulator;

public interface IRuntimeEngine {
    void init(IGameClient gameClient, IEnvironment environment, IRegistries registries);

    void unregister(IGameClient gameClient);

    boolean isCurrentThreadSyncEventHandlerThread();

    IRuntimeEngineTask evaluateProgram(IWorld world, IPlayer player, IManipulator manipulator, String source, String filename,
                                       String sourceMap, String sourceMapOverride, String functionName, String[] argKeys, ILog log,
                                       IRuntimeEngineTaskDelegate delegate, IModuleResolver moduleResolver) throws RuntimeEngineException;

}
