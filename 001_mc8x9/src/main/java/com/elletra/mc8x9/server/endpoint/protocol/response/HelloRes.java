/*
 * Builds the "accept" reply from the web server's singleton: license count and status, the
 * license's icon and holder name, and the configured server mode.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class HelloRes extends BaseProtocol {
  private final boolean isLicensed;
  private final int licenseCount;
  private final String iconUrl;
  private final String serverMode;
  private final String licenseHolder;

  public HelloRes() {
    super("accept");

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    IModConfig config = gameClient.getConfig();
    licenseCount = Craft8x9WebServer.instance().getLicenseCount();
    // Licensed means a count above zero; with zero or less the icon and holder stay null and the
    // license is never looked up.
    isLicensed = licenseCount > 0;
    iconUrl =
      isLicensed
      ? Craft8x9WebServer.getLicense().map(l -> l.icon).orElse(null)
      : null;
    licenseHolder =
      isLicensed
      ? Craft8x9WebServer.getLicense().map(l -> l.name).orElse(null)
      : null;
    serverMode = config.serverMode();
  }
}
