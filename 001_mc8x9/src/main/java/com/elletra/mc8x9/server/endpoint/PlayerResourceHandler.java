/*
 * Serves files for GET requests under /files/ from a folder chosen per request. In classroom mode
 * the folder comes from the studentId and lessonId query parameters; otherwise it comes from
 * playerUuid. The handler strips the /files prefix, points the inherited resource base at that
 * folder and lets Jetty's ResourceHandler serve the rest. The resource base is state shared by the
 * whole handler, so both branches are synchronized on this instance. That stops one request's base
 * from being swapped during another's lookup. Requests that do not qualify return without a
 * response, leaving them to later handlers.
 */
package com.elletra.mc8x9.server.endpoint;

import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ResourceHandler;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlayerResourceHandler extends ResourceHandler {
	public PlayerResourceHandler() {

	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// For example, GET /files/main.ts?playerUuid=... qualifies, while a POST, or a GET to
		// /api/x, returns untouched.
		boolean shouldHandle = request.getMethod().equals("GET") && target.startsWith("/files/");

		if (!shouldHandle) {
			return;
		}

		if (Craft8x9WebServer.instance().isClassroomMode()) {
			handleClassroom(target, baseRequest, request, response);
		} else {
			handleFree(target, baseRequest, request, response);
		}
	}

	/**
	 * Shares its lock with handleFree, so all file requests are served one at a time.
	 */
	private synchronized void handleClassroom(String target, Request baseRequest, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		List<String> requiredParams = Arrays.asList("studentId", "lessonId");

		// If either parameter is missing, the request is left unhandled.
		boolean shouldHandle = request.getParameterMap().keySet().containsAll(requiredParams);

		if (!shouldHandle) {
			return;
		}

		// Only the first value is used when a parameter is repeated.
		String studentId = request.getParameterValues("studentId")[0];
		String lessonId = request.getParameterValues("lessonId")[0];

		File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);

		// Must happen under the lock and before super.handle, which resolves the path against this
		// base.
		setResourceBase(codeFolder.getAbsolutePath());

		// For example, "/files/src/a.ts" becomes "/src/a.ts", resolved inside the lesson's code
		// folder.
		target = target.replaceFirst("^/files", "");

		((Request) request).setPathInfo(target);

		super.handle(target, baseRequest, request, response);
	}

	private synchronized void handleFree(String target, Request baseRequest, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		List<String> requiredParams = Arrays.asList("playerUuid");

		boolean shouldHandle = request.getParameterMap().keySet().containsAll(requiredParams);

		if (!shouldHandle) {
			return;
		}

		// Only the first value is used when the parameter is repeated.
		String playerUuid = request.getParameterValues("playerUuid")[0];

		File sourceFolder = FileManager.get().getSourceFolder(playerUuid);

		request.getPathInfo();

		// Repoints the shared base at the player's source folder; like the classroom branch, this
		// relies on the method's lock.
		setResourceBase(sourceFolder.getAbsolutePath());

		target = target.replaceFirst("^/files", "");

		((Request) request).setPathInfo(target);

		super.handle(target, baseRequest, request, response);

	}
}
