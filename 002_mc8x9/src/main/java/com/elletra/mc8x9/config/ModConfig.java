/*
 * Holds the mod's settings as public static fields that Forge's annotation-driven config binds to
 * mc8x9.cfg, with ranges and descriptions taken from the annotations. The nested holder keeps the
 * Forge Configuration for that same file, so the config screen can list its entries. The holder
 * gets that Configuration either from initValues or by reading ConfigManager's CONFIGS map through
 * a reflective getter. When the config screen reports a change for mc8x9, the holder reloads the
 * annotated fields, then reads each field's key again through the Configuration API, writes the
 * results back into the statics and saves the file. The storage path is replaced by an 8x9craft
 * folder beside the config file whenever StringUtils.func_151246_b accepts it.
 */
package com.elletra.mc8x9.config;

import com.elletra.mc8x9.util.ReflectionUtil;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import net.minecraft.util.StringUtils;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.Config.Comment;
import net.minecraftforge.common.config.Config.RangeInt;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Config(modid = "mc8x9")
public class ModConfig {

	@Comment("Server port (for Hakkun Editor).")
	@RangeInt(min = 1, max = 65535)
	public static int port = 8080;

	@Comment("Secure server port (for Hakkun Editor).")
	@RangeInt(min = 1, max = 65535)
	public static int securePort = 8443;

	/**
	 * The config screen built by ModGuiConfig hides this entry.
	 */
	@Comment("Server Name (for Hakkun Editor).")
	public static String hostname = "";

	/**
	 * initValues, getConfiguration and onConfigChanged each swap an accepted blank value for an
	 * absolute path, so readers see a real folder after any of them has run.
	 */
	@Comment("Path to where the program files should be stored.")
	public static String storage = "";

	/**
	 * At 20 ticks a second the default of 15 ticks is 0.75 s per step, and the allowed range of 1
	 * to 30 spans 0.05 s to 1.5 s.
	 */
	@Comment("Controls the speed of Hakkun's command execution (in ticks; 20 ticks in second).")
	@RangeInt(min = 1, max = 30)
	public static int speed = 15;

	@Comment("Hightlight currently executing line. (for Hakkun Editor).")
	public static boolean showCurrentLine = false;

	@Comment("Show Always Hakkun's Title Name.")
	public static boolean showAlwaysHakkunsName = true;

	@Comment("Enable the http API on Crab")
	public static boolean enableHttp = false;

	@Comment("Enable kit of the 8x9Craft")
	public static boolean enableKit = true;

	@Comment("Enable WorldEditor")
	public static boolean enableWorldEditor = false;

	@Comment("WWW root path")
	public static String wwwRoot = "";

	@Comment("License Code")
	public static String licenseCode = "";

	@Comment("Proxy Server for conneting to the license server")
	public static String proxyServer = "";

	@Comment("SSL keystore path")
	public static String sslKeystorePath = "";

	@Comment("SSL keystore password")
	public static String sslKeystorePassword = "";

	/**
	 * The value is free text; nothing here checks it against classroom or free.
	 */
	@Comment("Server's purpose. Use 'classroom' or 'free'")
	public static String serverMode = "free";
	
	/**
	 * In the Main build flavour, ModGuiConfig hides this key and the three cloudDb*Override
	 * strings from the config screen, but not cloudDbUseOverrides.
	 */
	@Comment("Use cloud db instead of local one when in classroom mode")
	public static boolean classroomUseCloudDb = true;

	@Comment("Use cloud db connection overrides")
	public static boolean cloudDbUseOverrides = false;

	@Comment("Override cloud db host config")
	public static String cloudDbHostOverride = "";

	@Comment("Override cloud db master key config")
	public static String cloudDbMasterKeyOverride = "";
	
	@Comment("Override cloud db database id config")
	public static String cloudDbDatabaseIdOverride = "";
	
	/**
	 * isDeffrentLocale compares this value against en_us.
	 */
	@Comment("Set server side default language")
	public static String locale = "en_us";

	/**
	 * Creates a new Configuration for the given file and stores it in the holder, so a later
	 * getConfiguration finds it set and skips the reflective lookup.
	 */
	public static void initValues(File configFile) {
		ConfigurationHolder.configuration = new Configuration(configFile);

		// The fallback is built from the parent folder of the config file. For config/mc8x9.cfg it
		// becomes the absolute path of config/8x9craft.
		if (StringUtils.func_151246_b(storage)) {
			String configDirectory = ConfigurationHolder.configuration.getConfigFile().getParent();
			storage = new File(configDirectory, "8x9craft").getAbsolutePath();
		}
	}
	
	/**
	 * True only when locale passes isNullOrEmpty and differs from en_us by String.equals, which is
	 * case-sensitive. For example, ja_jp and EN_US give true, while en_us gives false.
	 */
	public static boolean isDeffrentLocale()
	{
    	String locale = ModConfig.locale;
    	if(!com.elletra.mc8x9.utils.StringUtils.isNullOrEmpty(locale) && !locale.equals("en_us"))
    	{
    		return true;
    	}
    	return false;
	}

	/**
	 * The annotation puts this class on the Forge event bus. onConfigChanged then hears changes
	 * for every mod and filters on the mod id itself.
	 */
	@Mod.EventBusSubscriber
	static class ConfigurationHolder {

		/**
		 * Resolved once when the class initialises. invokeExact below needs this handle to have
		 * exactly the call-site type of a no-argument getter returning Map, or it throws into the
		 * catch.
		 */
		private static final MethodHandle CONFIGS_GETTER = ReflectionUtil.findFieldGetter(ConfigManager.class,
				"CONFIGS");
		/**
		 * Null means not resolved yet. initValues, initConfig and getConfiguration are the only
		 * writers.
		 */
		private static Configuration configuration;

		/**
		 * Resolves the Configuration lazily on first use. It then reads storage through it and
		 * saves only when hasChanged reports that the reads altered the loaded data.
		 */
		static Configuration getConfiguration() {
			if (configuration == null) {
				initConfig();
				String configDirectory = configuration.getConfigFile().getParent();

				// getString adds the storage key with its empty default when the file lacks it,
				// which gives the save below something to write.
				storage = configuration.getString("storage", Configuration.CATEGORY_GENERAL, "",
						"Path to where the program files should be stored.");
				if (StringUtils.func_151246_b(storage)) {
					storage = new File(configDirectory, "8x9craft").getAbsolutePath();
				}

				if (configuration.hasChanged()) {
					configuration.save();
				}
			}

			return configuration;
		}

		// Picks the Configuration that ConfigManager already created for mc8x9.cfg
		static void initConfig() {
			try {
				String fileName = "mc8x9.cfg";
				@SuppressWarnings("unchecked")
				final Map<String, Configuration> configsMap = (Map<String, Configuration>) CONFIGS_GETTER.invokeExact();
				// Each map key is treated as a path, and only its final name segment is compared.
				// If several entries match, the first one the stream yields is used; if none
				// match, configuration keeps its previous value.
				final Optional<Entry<String, Configuration>> entryOptional = configsMap.entrySet().stream()
						.filter(entry -> fileName.equals(new File(entry.getKey()).getName())).findFirst();
				entryOptional.ifPresent(stringConfigurationEntry -> configuration = stringConfigurationEntry.getValue());
			} catch (Throwable throwable) {
				// The error is logged and swallowed, so callers must not assume configuration was
				// set.
				Logger.error(throwable, "Failed to get Configuration instance");
			}
		}

		@SubscribeEvent
		public static void onConfigChanged(final ConfigChangedEvent.OnConfigChangedEvent event) {
			// ConfigManager.load refreshes the annotated statics first. The reads below then
			// overwrite each of them from the holder's Configuration and supply the given default
			// for any key the file lacks.
			if (event.getModID().equals("mc8x9")) {
				ConfigManager.load("mc8x9", Config.Type.INSTANCE);

				String configDirectory = configuration.getConfigFile().getParent();

				// The defaults and ranges here apply only when a key is missing from the file.
				// They differ from the field initializers: port 25580 against 8080, speed 20
				// against 15.
				port = configuration.getInt("port", Configuration.CATEGORY_GENERAL, 25580, 1, 65535,
						"Server port (for Hakkun Editor).");

				// The securePort default of 25588 also differs from its field initializer of 8443.
				securePort = configuration.getInt("securePort", Configuration.CATEGORY_GENERAL, 25588, 1, 65535,
						"Secure server port (for Hakkun Editor).");

				hostname = configuration.getString("hostname", Configuration.CATEGORY_GENERAL, "",
						"Server Name (for Hakkun Editor).");

				storage = configuration.getString("storage", Configuration.CATEGORY_GENERAL, "",
						"Path to where the program files should be stored.");
				// Same fallback as in initValues, recomputed after every edit from the config
				// screen.
				if (StringUtils.func_151246_b(storage)) {
					storage = new File(configDirectory, "8x9craft").getAbsolutePath();
				}

				speed = configuration.getInt("speed", Configuration.CATEGORY_GENERAL, 20, 1, 30,
						"Controls the speed of Hakkun's command execution (in ticks; 20 ticks in second).");

				showCurrentLine = configuration.getBoolean("showCurrentLine", Configuration.CATEGORY_GENERAL, false,
						"Hightlight currently executing line. (for Hakkun Editor).");

				showAlwaysHakkunsName = configuration.getBoolean("showAlwaysHakkunsName", Configuration.CATEGORY_GENERAL,
						true, "Show Always Hakkun's Title Name.");

				enableHttp = configuration.getBoolean("enableHttp", Configuration.CATEGORY_GENERAL, false,
						"Enable the http API on Crab");

				enableKit = configuration.getBoolean("enableKit", Configuration.CATEGORY_GENERAL, true,
						"Enable WorldEditor (Should be install the WorldEditor if you want to use)");

				enableWorldEditor = configuration.getBoolean("enableWorldEditor", Configuration.CATEGORY_GENERAL, false,
				        "Enable kit of the 8x9Craft");

				wwwRoot = configuration.getString("wwwRoot", Configuration.CATEGORY_GENERAL, "", "WWW root path");

				licenseCode = configuration.getString("licenseCode", Configuration.CATEGORY_GENERAL, "", "License Code");

				proxyServer = configuration.getString("proxyServer", Configuration.CATEGORY_GENERAL, "",
						"proxy Server");

				sslKeystorePath = configuration.getString("sslKeystorePath", Configuration.CATEGORY_GENERAL, "",
				        "SSL keystore path");
				sslKeystorePassword = configuration.getString("sslKeystorePassword", Configuration.CATEGORY_GENERAL, "",
				        "SSL keystore password");

				// Whatever text is stored is copied as is, with no check against the two
				// documented modes.
				serverMode = configuration.getString("serverMode", Configuration.CATEGORY_GENERAL, "free", "Server's purpose. Use 'classroom' or 'free'");
				classroomUseCloudDb = configuration.getBoolean("classroomUseCloudDb", Configuration.CATEGORY_GENERAL, true, "Use cloud db instead of local one when in classroom mode");

				cloudDbUseOverrides = configuration.getBoolean("cloudDbUseOverrides", Configuration.CATEGORY_GENERAL, true, "Use cloud db connection overrides");
				cloudDbHostOverride = configuration.getString("cloudDbHostOverride", Configuration.CATEGORY_GENERAL, "", "Override cloud db host config");
				cloudDbMasterKeyOverride = configuration.getString("cloudDbMasterKeyOverride", Configuration.CATEGORY_GENERAL, "", "Override cloud db master key config");
				cloudDbDatabaseIdOverride = configuration.getString("cloudDbDatabaseIdOverride", Configuration.CATEGORY_GENERAL, "", "Override cloud db database id config");

				locale = configuration.getString("locale", Configuration.CATEGORY_GENERAL, "en_us", "Set server side default language");
				
				// Unlike getConfiguration, this saves every time, so keys added by the reads above
				// reach the file.
				configuration.save();
			}
		}
	}
}
