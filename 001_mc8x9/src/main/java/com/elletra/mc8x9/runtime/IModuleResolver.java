/*
 * Resolves module source text and source maps by module name, and lets callers register a source
 * map for a module.
 */
package com.elletra.mc8x9.runtime;

public interface IModuleResolver {
  String provideSourceMap(String module, String sourceMap);
  String getModuleSource(String module);
  String getModuleSourceMap(String module);
}
