/*
 * Holds the mod's settings as public static fields that Forge's annotation-based config system
 * fills for the mod id mc8x9, and keeps them in step with the Configuration behind mc8x9.cfg.
 * initValues or ConfigurationHolder.getConfiguration must set the shared Configuration before the
 * config-changed handler runs, because that handler reads it without a null check. Each of the
 * three places that set storage replaces a value passing the func_151246_b check with an 8x9craft
 * folder beside the config file. isDeffrentLocale tells callers whether the server language is
 * something other than en_us.
 */
package com.elletra.mc8x9.config;

import com.elletra.mc8x9.util.ReflectionUtil;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.StringUtils;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Config(modid =  "mc8x9")
public class ModConfig {

    /**
     * Forge writes each Config.Comment into the config file and rejects values outside RangeInt;
     * the initializers serve as defaults when the file has no value.
     */
    @Config.Comment("Server port (for Hakkun Editor).")
    @Config.RangeInt(min = 1, max = 65535)
    public static int port = 8080;

    @Config.Comment("Secure server port (for Hakkun Editor).")
    @Config.RangeInt(min = 1, max = 65535)
    public static int securePort = 8443;

    @Config.Comment("Server Name (for Hakkun Editor).")
    public static String hostname = "";

    @Config.Comment("Path to where the program files should be stored.")
  	public static String storage = "";

    @Config.Comment("Controls the speed of Hakkun's command execution (in ticks; 20 ticks in second).")
    @Config.RangeInt(min = 1, max = 30)
    public static int speed = 15;

    @Config.Comment("Hightlight currently executing line. (for Hakkun Editor).")
    public static boolean showCurrentLine = false;

	  @Config.Comment("Show Always Hakkun's Title Name.")
    public static boolean showAlwaysHakkunsName = true;

    @Config.Comment("Enable the http API on Crab")
    public static boolean enableHttp = false;

    @Config.Comment("Enable kit of the 8x9Craft")
    public static boolean enableKit = true;

    @Config.Comment("Enable WorldEditor")
    public static boolean enableWorldEditor = false;

    @Config.Comment("WWW root path")
    public static String wwwRoot = "";

    @Config.Comment("License Code")
    public static String licenseCode = "";

    @Config.Comment("Proxy Server for conneting to the license server")
    public static String proxyServer = "";

    @Config.Comment("SSL keystore path")
    public static String sslKeystorePath = "";

    @Config.Comment("SSL keystore password")
    public static String sslKeystorePassword = "";

    @Config.Comment("Server's purpose. Use 'classroom' or 'free'")
    public static String serverMode = "free";

    @Config.Comment("Set server side default language")
    public static String locale = "en_us";

    public static void initValues(File configFile) {
      	// Creates a new Configuration for the given file, replacing any instance that
      	// getConfiguration would otherwise look up.
      	ConfigurationHolder.configuration = new Configuration(configFile);
        // If storage passes the func_151246_b check after Forge loaded the fields, it becomes the
        // absolute path of <config dir>/8x9craft.
        if(StringUtils.func_151246_b(storage)) {
            String configDirectory = ConfigurationHolder.configuration.getConfigFile().getParent();
            storage = (new File(configDirectory, "8x9craft")).getAbsolutePath();
        }        
    }

    @Mod.EventBusSubscriber
    static class ConfigurationHolder {
        /**
         * Reads ConfigManager's CONFIGS field through a reflected getter; initConfig treats the
         * keys of that map as file paths.
         */
        private static final MethodHandle CONFIGS_GETTER = ReflectionUtil.findFieldGetter(
              ConfigManager.class, "CONFIGS");

        private static Configuration configuration;

        /**
         * On first use, finds the Configuration, rereads storage from it with the same folder
         * fallback, and saves the file only if that read marked it as changed.
         */
        static Configuration getConfiguration() {
            if (configuration == null) {
                initConfig();
                String configDirectory = configuration.getConfigFile().getParent();
                storage = configuration.getString("storage", Configuration.CATEGORY_GENERAL, "", "Path to where the program files should be stored.");

                if(StringUtils.func_151246_b(storage)) {
                    storage = (new File(configDirectory, "8x9craft")).getAbsolutePath();
                }

                if (configuration.hasChanged()) {
                    configuration.save();
                }
            }

            return configuration;
        }

        static void initConfig() {
            try {
                String fileName = "mc8x9.cfg";

               
                // invokeExact needs the call site's type to match the handle exactly, which the
                // cast supplies, and it declares Throwable, hence the broad catch below.
                Map<String, Configuration> configsMap = (Map<String, Configuration>) CONFIGS_GETTER.invokeExact();

                // The first entry whose key has the file name mc8x9.cfg wins; if none matches,
                // configuration keeps its previous value.
                Optional<Map.Entry<String, Configuration>> entryOptional = configsMap.entrySet().stream()
                        .filter(entry -> fileName.equals(new File(entry.getKey()).getName()))
                        .findFirst();

                entryOptional.ifPresent(stringConfigurationEntry -> {
                    configuration = stringConfigurationEntry.getValue();
                });

            } catch (Throwable throwable) {
                Logger.error(throwable, "Failed to get Configuration instance");
            }
        }

        @SubscribeEvent
        public static void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
            if (event.getModID().equals("mc8x9")) {
                // Forge first reloads the annotated fields, then each field is reread from the
                // Configuration, where the passed defaults apply only to missing keys; the handler
                // ends by saving the file.
                ConfigManager.load("mc8x9", Config.Type.INSTANCE);

                String configDirectory = configuration.getConfigFile().getParent();
                port = configuration.getInt("port", Configuration.CATEGORY_GENERAL, 25580, 1, 65535, "Server port (for Hakkun Editor).");
                securePort = configuration.getInt("securePort", Configuration.CATEGORY_GENERAL, 25588, 1, 65535, "Secure server port (for Hakkun Editor).");
                hostname = configuration.getString("hostname", Configuration.CATEGORY_GENERAL, "", "Server Name (for Hakkun Editor).");
                storage = configuration.getString("storage", Configuration.CATEGORY_GENERAL, "", "Path to where the program files should be stored.");
                if(StringUtils.func_151246_b(storage)) {
                    storage = (new File(configDirectory, "8x9craft")).getAbsolutePath();
                }

                speed = configuration.getInt("speed", Configuration.CATEGORY_GENERAL, 20, 1, 30, "Controls the speed of Hakkun's command execution (in ticks; 20 ticks in second).");
                showCurrentLine = configuration.getBoolean("showCurrentLine", Configuration.CATEGORY_GENERAL, false, "Hightlight currently executing line. (for Hakkun Editor).");
                showAlwaysHakkunsName = configuration.getBoolean("showAlwaysHakkunsName", Configuration.CATEGORY_GENERAL, true, "Show Always Hakkun's Title Name.");
                enableHttp = configuration.getBoolean("enableHttp", Configuration.CATEGORY_GENERAL, false, "Enable the http API on Crab");
                enableKit = configuration.getBoolean("enableKit", Configuration.CATEGORY_GENERAL, true, "Enable WorldEditor (Should be install the WorldEditor if you want to use)");
                enableWorldEditor = configuration.getBoolean("enableWorldEditor", Configuration.CATEGORY_GENERAL, false, "Enable kit of the 8x9Craft");
                wwwRoot = configuration.getString("wwwRoot", Configuration.CATEGORY_GENERAL, "", "WWW root path");
                licenseCode = configuration.getString("licenseCode", Configuration.CATEGORY_GENERAL, "", "License Code");
                proxyServer = configuration.getString("proxyServer", Configuration.CATEGORY_GENERAL, "", "proxy Server");
                sslKeystorePath = configuration.getString("sslKeystorePath", Configuration.CATEGORY_GENERAL, "", "SSL keystore path");
                sslKeystorePassword = configuration.getString("sslKeystorePassword", Configuration.CATEGORY_GENERAL, "", "SSL keystore password");
                serverMode = configuration.getString("serverMode", Configuration.CATEGORY_GENERAL, "free", "Server's purpose. Use 'classroom' or 'free'");
                locale = configuration.getString("locale", Configuration.CATEGORY_GENERAL, "en_us", "Set server side default language");
                configuration.save();
            }
        }
    }

    public static boolean isDeffrentLocale() {
        String locale = ModConfig.locale;
        // For example, ja_jp gives true and en_us gives false; a value that isNullOrEmpty accepts
        // also gives false.
        if (!com.elletra.mc8x9.utils.StringUtils.isNullOrEmpty(locale) && !locale.equals("en_us")) {
            return true;
        }
        return false;
    }
}
