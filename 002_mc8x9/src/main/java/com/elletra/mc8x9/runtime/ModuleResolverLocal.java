/*
 * Resolves modules by reading the player's files through the game client.
 */
package com.elletra.mc8x9.runtime;

import com.elletra.mc8x9.IGameClient;

public class ModuleResolverLocal extends BaseModuleResolver {
    private IGameClient gameClient;
    private final String playerUuid;

    public ModuleResolverLocal(IGameClient gameClient, String playerUuid, String basePath) {
        super(basePath);
        this.gameClient = gameClient;
        this.playerUuid = playerUuid;
    }

    @Override
    protected String getModuleSourceInternal(String module) {
        // Drops the first character of basePath and of module and adds ".js", while the map lookup
        // below adds ".js.map".
        return gameClient.getFileContents(playerUuid, basePath.substring(1) + module.substring(1).concat(".js"));
    }

    @Override
    protected String getModuleSourceMapInternal(String module) {
        return gameClient.getFileContents(playerUuid, basePath.substring(1) + module.substring(1).concat(".js.map"));
    }
}
