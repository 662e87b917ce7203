package com.elletra.mc8x9.runtime;

import java.util.HashMap;
import java.util.Map;

abstract class BaseModuleResolver implements IModuleResolver {
    protected final String basePath;
    /**
     * This is a plain HashMap with no locking of its own.
     */
    private Map<String, String> providedMaps;

    BaseModuleResolver(String basePath) {
        this.providedMaps = new HashMap<>();
        this.basePath = basePath;
    }

    abstract String getModuleSourceInternal(String module);

    abstract String getModuleSourceMapInternal(String module);

    @Override
    public String getModuleSource(String module) {
        return getModuleSourceInternal(module);
    }

    @Override
    public String getModuleSourceMap(String module) {
        // A null or empty module returns null without reaching the subclass.
        if (module == null || module.isEmpty()) {
            return null;
        } else if (providedMaps.containsKey(module)) {
            return providedMaps.get(module);
        }
        return getModuleSourceMapInternal(module);
    }

    @Override
    public String provideSourceMap(String module, String sourceMap) {
        // Stored under the module name as given, the name getModuleSourceMap looks it up by.
        // Returns the map previously stored under that name, or null.
        return providedMaps.put(module, sourceMap);
    }

}
