/*
 * Exposes the static fields of ModConfig through the IModConfig interface, so callers read
 * configuration without referring to ModConfig directly. Every getter reads the field at call
 * time, so later changes to ModConfig show through.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.config.ModConfig;

import java.io.InputStream;

public class ModConfigAdapter implements IModConfig {
    @Override
    public String licenseCode() {
        return ModConfig.licenseCode;
    }

    @Override
    public int port() {
        return ModConfig.port;
    }

    @Override
    public int securePort() {
        return ModConfig.securePort;
    }

    @Override
    public String wwwRoot() {
        return ModConfig.wwwRoot;
    }

    @Override
    public String hostname() {
        return ModConfig.hostname;
    }

    @Override
    public String storage() {
        return ModConfig.storage;
    }

    @Override
    public String sslKeystorePassword() {
        return ModConfig.sslKeystorePassword;
    }

    @Override
    public String sslKeystorePath() {
        return ModConfig.sslKeystorePath;
    }

    @Override
    public String serverMode() {
        return ModConfig.serverMode;
    }

    @Override
    public String locale() {
        return ModConfig.locale;
    }

    @Override
    public InputStream getDataStream(String fname) {
        // Looks fname up on the class path under assets/mc8x9/data/; getResourceAsStream returns
        // null when no such resource exists, and the caller owns and must close the stream it
        // gets.
        return ModConfigAdapter.class.getClassLoader().getResourceAsStream("assets/mc8x9/data/" + fname);
    }
}
