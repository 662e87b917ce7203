/*
 * Builds the "accept" greeting from the game client held by the web server singleton. It reports
 * the license count and whether it is above zero, the license icon and holder name, the configured
 * server mode, and whether the database runs in cloud or local mode.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class HelloRes extends BaseProtocol
{
    private final boolean isLicensed;
    private final int licenseCount;
    private final String iconUrl;
    private final String serverMode;
    private final String licenseHolder;
    private final String databaseMode;

    public HelloRes() {
        super("accept");

        // The client and its config are dereferenced directly, so both must exist before a
        // greeting is built.
        IGameClient modClient = Craft8x9WebServer.instance().gameClient;
        IModConfig config = modClient.getConfig();

        this.licenseCount = modClient.getLicenseCount();
        // For example, a count of 0 gives false. In that case getLicense is never called, and the
        // icon and holder both stay null.
        this.isLicensed = this.licenseCount > 0;
        // Even when licensed, an empty license result maps to null through orElse.
        this.iconUrl = this.isLicensed ? modClient.getLicense().<String>map(license -> license.icon).orElse(null) : null;
        this.licenseHolder = this.isLicensed ? modClient.getLicense().<String>map(license -> license.name).orElse(null) : null;

        this.serverMode = config.serverMode();
        this.databaseMode = modClient.isCloudMode() ? "cloud" : "local";
    }
}
