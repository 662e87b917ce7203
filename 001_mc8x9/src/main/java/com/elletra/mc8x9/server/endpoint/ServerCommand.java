/*
 * Base class for commands run against a Craft8x9Endpoint: each subclass turns a JSON command into
 * a BaseProtocol reply through run. The static helpers give subclasses one place to read and
 * change the endpoint's selection state, such as the selected crab uuid and the world-update
 * subscription. They also resolve the acting player, sanitize filenames, and list source files or
 * .d.ts modules according to the login status. sendAllBlocksAroundHakkun finds the selected
 * manipulator off the calling thread, then hands its position, facing and surrounding blocks to
 * the endpoint for sending.
 */
package com.elletra.mc8x9.server.endpoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

import org.eclipse.jetty.websocket.api.Session;

public abstract class ServerCommand {
	/**
	 * A single Gson, built once when the class loads and shared by every subclass.
	 */
	protected static Gson gson;
	static {
		gson = new GsonBuilder().create();
	}

	public abstract BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject command);

	/**
	 * Runs on CompletableFuture's default executor; if no manipulator matches the selected uuid,
	 * nothing is sent. The array order (pos, facing, blocks) must match the casts below.
	 */
	protected static void sendAllBlocksAroundHakkun(Craft8x9Endpoint endpoint) {
		CompletableFuture.supplyAsync(() -> {
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
			Optional<IManipulator> manipulator = gameClient.findManipulator(getSelectedCrabUuid(endpoint));

			return manipulator.map(value -> new Object[] { value.getPos(), value.getFacing(),
					value.getBlocksAround(value.getPos()) });
		}).thenAccept(result -> result.ifPresent(value -> {
			endpoint.sendBlocksAsync((List) value[2], (IBlockPos) value[0],
					(EnumFacing) value[1], false);
		}));
	}

	/**
	 * For example, "?*.ts" loses its extension to give "?*", which stripping empties, so the name
	 * is reported invalid.
	 */
	protected static boolean isSafeNameInvalid(String filename) {
		String safeName = stripIllegalChars(FilenameUtils.removeExtension(filename));

		return safeName.length() == 0;
	}

	/**
	 * For example, "dir/..my:file.ts" gives "dir/myfile.ts" when directories are allowed, and
	 * "myfile.ts" when they are not.
	 */
	protected static String getSafeName(String filename, boolean allowDirectories) {

		String path = allowDirectories ? FilenameUtils.getPath(filename) : "";

		String safeName = stripIllegalChars(FilenameUtils.getBaseName(filename));

		boolean hasExt = FilenameUtils.getExtension(filename).length() != 0;

		String extension = hasExt ? "." + FilenameUtils.getExtension(filename) : "";

		return path + safeName + extension;
	}

	private static String stripIllegalChars(String filename) {
		// Only leading dots are removed, so "..x.ts" becomes "x.ts", while dots inside the name
		// stay.
		filename = filename.replaceFirst("^\\.+", "");
		// Removes backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe
		// and percent, then trims surrounding whitespace.
		return filename.replaceAll("[\\\\/:*?\"<>|%]", "").trim();
	}

	/**
	 * A non-empty selected id must be a UUID string, or UUID.fromString throws
	 * IllegalArgumentException. Without one, the first listed player is used, or null when there
	 * are no players.
	 */
	protected static IPlayer getEntityPlayer(Craft8x9Endpoint endpoint) {
		String playerUuid = endpoint.getSelectedUserid();
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		if (!StringUtils.isNullOrEmpty(playerUuid)) {
			return gameClient.getPlayer(UUID.fromString(playerUuid));
		} else {
			List<IPlayer> players = gameClient.getPlayerList();
			if (players != null && players.size() > 0) {
				return players.get(0);
			} else {
				return null;
			}
		}
	}

	protected static String getSelectedCrabUuid(Craft8x9Endpoint endpoint) {
		return endpoint.selectedCrabUuid;
	}

	protected static void setSelectedCrabUuid(Craft8x9Endpoint endpoint, String uuid) {
		endpoint.selectedCrabUuid = uuid;
	}

	public static boolean isSubscribeWorldUpdates(Craft8x9Endpoint endpoint) {
		return endpoint.subscribeWorldUpdates;
	}

	protected static void setSubscribeWorldUpdates(Craft8x9Endpoint endpoint, boolean subscribe) {
		endpoint.subscribeWorldUpdates = subscribe;
	}

	/**
	 * Player lists the selected user's files; Single narrows that listing to the manipulator's
	 * folder by parent directory name; any other status lists through the endpoint. Every branch
	 * drops .d.ts, .js.map and .js files, so "bot/main.ts" is kept and "bot/main.js" is not.
	 */
	protected static List<FileVal> getFileValListForUser(Craft8x9Endpoint endpoint) {
		if (endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Player) {
			return FileManager.get().getFiles(endpoint.getSelectedUserid()).stream()
					.filter(file -> !file.getName().endsWith(".d.ts")).filter(file -> !file.getName().endsWith(".js.map"))
					.filter(file -> !file.getName().endsWith(".js")).map(FileVal::new).collect(Collectors.toList());
		} else if (endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Single) {
			String crabUuid = endpoint.getSelectedCrabUuid();
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
			Optional<IManipulator> manipulator = gameClient.findManipulator(crabUuid);
			String name;
			if (manipulator.isPresent()) {
				name = manipulator.get().getName();
			} else {
				// A null name turns the folder filter below into a pass-through.
				name = null;
			}

			// with a named manipulator only its folder counts; type definitions and compiled outputs are excluded
			return FileManager.get().getFiles(endpoint.getSelectedUserid()).stream()
					.filter(file -> (name == null || name.equals(file.getParentFile().getName()))
							&& !file.getName().endsWith(".d.ts") && !file.getName().endsWith(".js.map")
									&& !file.getName().endsWith(".js"))
					.map(FileVal::new).collect(Collectors.toList());
		} else {
			return FileManager.get().getFiles(endpoint, null).stream()
					.filter(file -> !file.getName().endsWith(".d.ts")).filter(file -> !file.getName().endsWith(".js.map"))
					.filter(file -> !file.getName().endsWith(".js")).map(FileVal::new).collect(Collectors.toList());
		}
	}

	/**
	 * Modules are the .d.ts files only; in Single mode they are narrowed to the selected
	 * manipulator's folder when one is found.
	 */
	protected static List<ModuleVal> getModuleValListForUser(Craft8x9Endpoint endpoint) {
		if (endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Single) {
			String crabUuid = endpoint.getSelectedCrabUuid();
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
			Optional<IManipulator> manipulator = gameClient.findManipulator(crabUuid);
			String name;
			if (manipulator.isPresent()) {
				name = manipulator.get().getName();
			} else {
				name = null;
			}

			return FileManager.get().getFiles(endpoint, null).stream()
					.filter(file -> name == null || name.equals(file.getParentFile().getName()))
					.filter(file -> file.getName().endsWith(".d.ts")).map(ModuleVal::new).collect(Collectors.toList());
		} else {
			return FileManager.get().getFiles(endpoint, null).stream().filter(file -> file.getName().endsWith(".d.ts"))
					.map(ModuleVal::new).collect(Collectors.toList());
		}
	}

	protected static void sendAsJsonAsync(Craft8x9Endpoint endpoint, Object obj) {
		endpoint.sendAsJsonAsync(obj);
	}

	/**
	 * Returns the raw Jetty session held by the endpoint's ClientSession.
	 */
	protected static Session getSession(Craft8x9Endpoint endpoint) {
		return endpoint.clientSession.getSession();
	}

	/**
	 * Gives the workspace filename of the student's current lesson. It returns null when there is
	 * no student id, no school, or no current lesson.
	 */
	protected String getDeafultName(Craft8x9Endpoint endpoint) {
		String studentId = endpoint.getStudentId();

		String deafultName = null;
		if (!StringUtils.isNullOrEmpty(studentId)) {
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
			deafultName = gameClient.getSchool().map((school) -> {
				Lesson lesson = school.getCurrentLesson(studentId);
				if (lesson != null) {
					return lesson.getWorkspaceFilename();
				} else {
					return null;
				}
			}).orElse(null);
		}
		return deafultName;
	}
}
