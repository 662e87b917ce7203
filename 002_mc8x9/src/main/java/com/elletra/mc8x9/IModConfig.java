/*
 * Read-only settings contract covering licensing, ports, web root, host, storage, keystore, server
 * mode, cloud database overrides and locale, plus a by-name stream lookup for bundled data files.
 */
package com.elletra.mc8x9;

import java.io.InputStream;

public interface IModConfig
{
  String licenseCode();

  int port();

  int securePort();

  String wwwRoot();

  String hostname();

  String storage();

  String sslKeystorePassword();

  String sslKeystorePath();

  String serverMode();

  boolean classroomUseCloudDb();

  boolean cloudDbUseOverrides();

  String cloudDbHostOverride();

  String cloudDbMasterKeyOverride();

  String cloudDbDatabaseIdOverride();

  String locale();

  InputStream getDataStream(String fname);
}
