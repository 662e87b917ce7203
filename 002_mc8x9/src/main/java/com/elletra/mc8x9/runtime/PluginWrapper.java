package com.elletra.mc8x9.runtime;

/**
 * A plugin loaded from the plugin folder, handed to scripts (as JsPlugin) in place of the plugin
 * object itself. Every call goes to the plugin.
 */
public class PluginWrapper implements I8x9CraftPlugin {

    private final I8x9CraftPlugin plugin;

    public PluginWrapper(I8x9CraftPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getPluginName() {
        return plugin.getPluginName();
    }

    @Override
    public boolean initialize() {
        return plugin.initialize();
    }

    @Override
    public boolean terminate() {
        return plugin.terminate();
    }

    @Override
    public String call(String command) {
        return plugin.call(command);
    }
}
