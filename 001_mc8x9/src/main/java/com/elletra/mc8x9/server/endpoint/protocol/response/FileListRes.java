/*
 * Collects file entries and modules for a "filelist" response. Both lists start empty and are
 * filled only through the setters.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;

import java.util.ArrayList;
import java.util.List;

public class FileListRes extends BaseProtocol {
  private final List<FileVal> entities = new ArrayList<>();
  private final List<ModuleVal> modules = new ArrayList<>();

  public FileListRes() {
    super("filelist");
  }

  /**
   * Replaces the held entries rather than appending; the elements are copied into this list, so
   * later changes to the caller's list do not show here.
   */
  public void setEntities(List<FileVal> entities) {
    this.entities.clear();
    this.entities.addAll(entities);
  }

  public void setModules(List<ModuleVal> modules) {
    this.modules.clear();
    this.modules.addAll(modules);
  }
}
