/*
 * Builds editor and teacher URL strings from the same four arguments, and records a player UUID
 * against a user id.
 */
package com.elletra.mc8x9;

import java.util.UUID;

public interface IWebServer
{
  String getHakkunEditorURL(String editorName, int hakkunId, boolean hakkunRemote, String userid);

  String getTeacherURL(String editorName, int hakkunId, boolean hakkunRemote, String userid);

  void addPlayer(UUID uuid, String userid);
}
