/*
 * Stand-in for Forge 1.12.2's ConfigManager (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the static fields of @Config classes in step with the mod's config file
 * (configDir/modid.cfg, category "general"): a field's value at the first sync is its entry's
 * default, @Comment gives the entry's comment and @RangeInt the bounds an int is kept within.
 */
public class ConfigManager {
    /** The Configuration of each config file, by the file's absolute path (the mod reads this map). */
    private static final Map<String, Configuration> CONFIGS = new HashMap<>();
    private static final Map<String, List<Class<?>>> CLASSES = new HashMap<>();
    private static final Map<String, File> FILES = new HashMap<>();
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    /** Records a @Config class; its entries go to configDir/modid.cfg. Called by the stand-in server. */
    public static void register(Class<?> configClass, File configDir) {
        String modid = configClass.getAnnotation(Config.class).modid();
        CLASSES.computeIfAbsent(modid, k -> new ArrayList<>()).add(configClass);
        FILES.put(modid, new File(configDir, modid + ".cfg"));
    }

    /** Sets the fields from the file (made on first use), adding missing entries and saving when something was added. */
    public static void sync(String modid, Config.Type type) {
        File file = FILES.get(modid);
        if (file == null) {
            return;
        }
        Configuration configuration = CONFIGS.computeIfAbsent(file.getAbsolutePath(), path -> new Configuration(file));
        for (Class<?> configClass : CLASSES.get(modid)) {
            for (Field field : configClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    syncField(configuration, field);
                }
            }
        }
        if (configuration.hasChanged()) {
            configuration.save();
        }
    }

    /** Reads the file again, then syncs the fields from it. */
    public static void load(String modid, Config.Type type) {
        File file = FILES.get(modid);
        if (file != null && CONFIGS.containsKey(file.getAbsolutePath())) {
            CONFIGS.get(file.getAbsolutePath()).load();
        }
        sync(modid, type);
    }

    private static void syncField(Configuration configuration, Field field) {
        try {
            field.setAccessible(true);
            Object defaultValue = DEFAULTS.computeIfAbsent(field, f -> {
                try {
                    return f.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            Config.Comment comment = field.getAnnotation(Config.Comment.class);
            String text = comment != null ? comment.value() : field.getName();
            String name = field.getName();
            if (field.getType() == int.class) {
                Config.RangeInt range = field.getAnnotation(Config.RangeInt.class);
                field.setInt(null, configuration.getInt(name, Configuration.CATEGORY_GENERAL, (Integer) defaultValue,
                        range != null ? range.min() : Integer.MIN_VALUE, range != null ? range.max() : Integer.MAX_VALUE, text));
            } else if (field.getType() == boolean.class) {
                field.setBoolean(null, configuration.getBoolean(name, Configuration.CATEGORY_GENERAL, (Boolean) defaultValue, text));
            } else if (field.getType() == String.class) {
                field.set(null, configuration.getString(name, Configuration.CATEGORY_GENERAL, (String) defaultValue, text));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
