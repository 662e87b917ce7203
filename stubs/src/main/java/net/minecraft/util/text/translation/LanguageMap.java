/*
 * Stand-in for Minecraft 1.12.2's LanguageMap (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Translations from lang files ("key=value" lines, '#' starts a comment line). A new map reads the game's
 * own en_us.lang when it is on the class path, and the mods' files injected so far; inject(InputStream) adds
 * a file to the shared map that I18n and TextComponentTranslation use. Keys without a translation translate
 * to themselves.
 */
public class LanguageMap {
    /** Numeric placeholders (%d, %1$d, %.2f) take any argument: they are read as %s. */
    private static final Pattern NUMERIC_PLACEHOLDER = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");

    static final LanguageMap instance = new LanguageMap();

    private final Map<String, String> entries = new HashMap<>();

    /** The shared map reads the game's file; any later map copies the shared one, which holds it. */
    public LanguageMap() {
        if (instance != null) {
            synchronized (instance) {
                entries.putAll(instance.entries);
            }
            return;
        }
        InputStream in = LanguageMap.class.getResourceAsStream("/assets/minecraft/lang/en_us.lang");
        if (in != null) {
            try (InputStream stream = in) {
                load(this, stream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Adds the lines of a lang file to the shared map (a key already there takes the new value). */
    public static void inject(InputStream inputstream) {
        load(instance, inputstream);
    }

    private static void load(LanguageMap map, InputStream in) {
        if (in == null) {
            return;
        }
        Map<String, String> read = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("\ufeff")) {
                    line = line.substring(1);
                }
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.charAt(0) == '#' || eq <= 0) {
                    continue;
                }
                read.put(line.substring(0, eq), NUMERIC_PLACEHOLDER.matcher(line.substring(eq + 1)).replaceAll("%$1s"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (map) {
            map.entries.putAll(read);
        }
    }

    /** translateKey(key): the translation, or the key itself. */
    public synchronized String func_74805_b(String key) {
        String value = entries.get(key);
        return value == null ? key : value;
    }

    String format(String key, Object... args) {
        String pattern = func_74805_b(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
