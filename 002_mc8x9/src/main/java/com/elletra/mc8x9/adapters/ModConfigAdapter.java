/*
 * Implements IModConfig by reading the static fields of ModConfig on each call. Values therefore
 * track later changes to those fields, and instances hold no state of their own.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.config.ModConfig;

import java.io.InputStream;

public class ModConfigAdapter implements IModConfig
{
    @Override
    public String licenseCode()
    {
        return ModConfig.licenseCode;
    }

    @Override
    public int port()
    {
        return ModConfig.port;
    }

    @Override
    public int securePort()
    {
        return ModConfig.securePort;
    }

    @Override
    public String wwwRoot()
    {
        return ModConfig.wwwRoot;
    }

    @Override
    public String hostname()
    {
        return ModConfig.hostname;
    }

    @Override
    public String storage()
    {
        return ModConfig.storage;
    }

    @Override
    public String sslKeystorePassword()
    {
        return ModConfig.sslKeystorePassword;
    }

    @Override
    public String sslKeystorePath()
    {
        return ModConfig.sslKeystorePath;
    }

    @Override
    public String serverMode()
    {
        return ModConfig.serverMode;
    }

    /**
     * The cloud database getters pass their fields through separately. The cloudDbUseOverrides
     * flag is not applied here, so each override getter returns its field's value whether or not
     * the flag is set.
     */
    @Override
    public boolean classroomUseCloudDb() {
        return ModConfig.classroomUseCloudDb;
    }

    @Override
    public boolean cloudDbUseOverrides() {
        return ModConfig.cloudDbUseOverrides;
    }

    @Override
    public String cloudDbHostOverride() {
        return ModConfig.cloudDbHostOverride;
    }

    @Override
    public String cloudDbMasterKeyOverride() {
        return ModConfig.cloudDbMasterKeyOverride;
    }

    @Override
    public String cloudDbDatabaseIdOverride() {
        return ModConfig.cloudDbDatabaseIdOverride;
    }

    @Override
    public String locale()
    {
        return ModConfig.locale;
    }

    @Override
    public InputStream getDataStream(String fname)
    {
        // Resolves fname under assets/mc8x9/data/ through this class's loader. For example,
        // "x.json" is read from "assets/mc8x9/data/x.json". getResourceAsStream returns null when
        // no such resource exists, and the caller must close any stream it receives.
        return ModConfigAdapter.class.getClassLoader().getResourceAsStream("assets/mc8x9/data/" + fname);
    }
}
