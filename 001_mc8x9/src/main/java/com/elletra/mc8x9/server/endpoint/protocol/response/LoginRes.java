/*
 * Builds the "accept" reply to a login from the game client's state: the player's name and
 * operator flag, license details, the player's manipulators and the given file list. Every value
 * is set once in the constructor.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LoginRes extends BaseProtocol {

    private final String uuid;
    private final String name;
    private final boolean isOp;
    private final boolean isLicensed;
    private final int licenseCount;
    private final String iconUrl;
    private final String licenseHolder;
    private final int hakkunCount;
    private final List<HakkunVal> entities;
    private final List<FileVal> files;

    public LoginRes(UUID playerId, List<FileVal> fileValListForUser) {

        super("accept");

        final IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        final IPlayer player = gameClient.getPlayer(playerId);
        final String playerUuid = playerId.toString();

        this.uuid = playerUuid;
        // If the game client has no player for this id, name stays null and isOp false.
        this.name = (player != null ? player.getName() : null);
        this.isOp = (player != null && player.isOp());

        // check license
        this.licenseCount = gameClient.getLicenseCount();
        // Only a positive count counts as licensed; otherwise icon and holder stay null and
        // getLicense is not called.
        this.isLicensed = licenseCount > 0;
        this.iconUrl = (isLicensed ? gameClient.getLicense().map(license -> license.icon).orElse(null) : null);
        this.licenseHolder = (isLicensed ? gameClient.getLicense().map(license -> license.name).orElse(null) : null);

        // only as many manipulators as the license allows are listed
        final Collection<IManipulator> hakkuns = gameClient.getManipulatorsFor(playerUuid);
        // This keeps the full count even when the list below is cut down.
        this.hakkunCount = hakkuns.size();
        // A positive count caps the list: 5 manipulators with count 2 give 2 entries but
        // hakkunCount 5. Zero or a negative count lists all of them.
        Stream<IManipulator> stream = (licenseCount > 0 ? hakkuns.stream().limit(licenseCount) : hakkuns.stream());
        this.entities = stream.map(HakkunVal::new).collect(Collectors.toList());
        this.files = fileValListForUser;
    }
}
