package com.elletra.mc8x9.util;

import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Server facts read from the settings (the same ModConfig fields IModConfig hands out) and from
 * the machine.
 */
public class ServerUtils {

    /**
     * This machine's host name, or null when it cannot be found (the editor URL then falls back
     * to "localhost").
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * The serverMode setting says "classroom". A licence is still needed for classroom mode
     * (Main.isClassroomMode).
     */
    public static boolean isClassroomModeConfig() {
        return "classroom".equals(ModConfig.serverMode);
    }

    /**
     * An SSL keystore is configured and the file exists, so the secure editor URL can be offered.
     */
    public static boolean hasSSHKey() {
        String path = getSslKeystorePath();
        return !StringUtils.isNullOrEmpty(path) && new File(path).exists();
    }

    public static String getSslKeystorePath() {
        return ModConfig.sslKeystorePath;
    }

    public static String getSslKeystorePassword() {
        return ModConfig.sslKeystorePassword;
    }

    public static boolean isServerSide() {
        return FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER;
    }

    /**
     * A folder under the storage folder, created when missing.
     */
    public static File getSourceFolder(String folderName) {
        return FileManager.get().ensureSourceFolder(folderName);
    }
}
