package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.runtime.I8x9CraftPlugin;
import com.elletra.mc8x9.runtime.PluginWrapper;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Finds the plugin of the given name among the jars in the plugin folder. A jar provides its
 * plugins as services of I8x9CraftPlugin (META-INF/services). A plugin is initialized when it is
 * first found and kept for later calls; an unknown name fails the command.
 */
public class GetPlugin extends ImmediateCommand<PluginWrapper> {

	private static final Map<String, PluginWrapper> loadedPlugins = new HashMap<>();

	private final String name;

	public GetPlugin(String name) {
		this.name = name;
	}

	@Override
	protected PluginWrapper execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		synchronized (loadedPlugins) {
			PluginWrapper loaded = loadedPlugins.get(name);
			if (loaded != null) {
				return loaded;
			}

			File[] jars = FileManager.get().getPluginFolder().listFiles((dir, fileName) -> fileName.endsWith(".jar"));
			if (jars != null) {
				for (File jar : jars) {
					PluginWrapper plugin = load(jar);
					if (plugin != null) {
						loadedPlugins.put(name, plugin);
						return plugin;
					}
				}
			}
		}
		throw new IllegalArgumentException("Plugin not found: " + name);
	}

	/**
	 * The jar's class loader stays open only when it holds the plugin.
	 */
	private PluginWrapper load(File jar) {
		URLClassLoader loader = null;
		PluginWrapper found = null;
		try {
			loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, I8x9CraftPlugin.class.getClassLoader());
			for (I8x9CraftPlugin plugin : ServiceLoader.load(I8x9CraftPlugin.class, loader)) {
				if (name.equals(plugin.getPluginName())) {
					if (!plugin.initialize()) {
						throw new IllegalStateException("Plugin could not be initialized: " + name);
					}
					Logger.info("Loaded plugin %s from %s", name, jar.getName());
					found = new PluginWrapper(plugin);
					return found;
				}
			}
		} catch (IOException e) {
			Logger.error(e, "Cannot read plugin jar %s", jar.getName());
		} finally {
			if (found == null && loader != null) {
				try {
					loader.close();
				} catch (IOException e) {
					Logger.error(e, "Cannot close plugin jar %s", jar.getName());
				}
			}
		}
		return null;
	}

}
