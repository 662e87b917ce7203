/*
 * Stand-in for Forge 1.12.2's Configuration (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain text config file of categories and typed entries:
 *
 * <pre>
 * general {
 *     # comment
 *     I:port=8080
 * }
 * </pre>
 *
 * The file is read when the Configuration is made; get* calls add missing entries with their
 * default and comment, and save() writes the file back.
 */
public class Configuration {
    public static final String CATEGORY_GENERAL = "general";

    private final File file;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        load();
    }

    public File getConfigFile() {
        return file;
    }

    public boolean hasChanged() {
        return changed;
    }

    /** Reads the file again, replacing what is held; a missing file gives an empty configuration. */
    void load() {
        categories.clear();
        changed = false;
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Deque<String> open = new ArrayDeque<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.endsWith("{")) {
                    String name = line.substring(0, line.length() - 1).trim();
                    open.push(open.isEmpty() ? name : open.peek() + "." + name);
                    getCategory(open.peek());
                } else if (line.equals("}")) {
                    open.pop();
                } else if (!open.isEmpty() && line.length() > 2 && line.charAt(1) == ':' && line.indexOf('=') > 2) {
                    int eq = line.indexOf('=');
                    String name = line.substring(2, eq);
                    getCategory(open.peek()).properties.put(name, new Property(name, line.charAt(0), line.substring(eq + 1)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        changed = false;
    }

    public void save() {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                out.write("# Configuration file\n");
                for (ConfigCategory category : categories.values()) {
                    if (!category.getName().contains(".")) {
                        write(out, category, "");
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        changed = false;
    }

    private void write(Writer out, ConfigCategory category, String indent) throws IOException {
        String shortName = category.getName().substring(category.getName().lastIndexOf('.') + 1);
        out.write("\n" + indent + shortName + " {\n");
        for (Property property : category.properties.values()) {
            if (property.comment != null) {
                for (String commentLine : property.comment.split("\n")) {
                    out.write(indent + "    # " + commentLine + "\n");
                }
            }
            out.write(indent + "    " + property.type + ":" + property.name + "=" + property.value + "\n");
        }
        for (ConfigCategory child : category.getChildren()) {
            write(out, child, indent + "    ");
        }
        out.write(indent + "}\n");
    }

    public ConfigCategory getCategory(String category) {
        ConfigCategory found = categories.get(category);
        if (found == null) {
            int dot = category.lastIndexOf('.');
            found = new ConfigCategory(category, dot < 0 ? null : getCategory(category.substring(0, dot)));
            categories.put(category, found);
            changed = true;
        }
        return found;
    }

    /**
     * The entry, added with the default when missing (which counts as a change); its type and
     * comment are set to the given ones.
     */
    Property get(String category, String name, char type, String defaultValue, String comment) {
        ConfigCategory cat = getCategory(category);
        Property property = cat.get(name);
        if (property == null) {
            property = new Property(name, type, defaultValue);
            cat.properties.put(name, property);
            changed = true;
        }
        property.type = type;
        property.comment = comment;
        return property;
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return get(category, name, 'S', defaultValue, comment + " [default: " + defaultValue + "]").value;
    }

    /** An entry that is not a number reads as the default; one outside min..max is brought into it. */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property property = get(category, name, 'I', Integer.toString(defaultValue),
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        int value;
        try {
            value = Integer.parseInt(property.value.trim());
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /** "true" or "false" in any case; anything else reads as the default. */
    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String value = get(category, name, 'B', Boolean.toString(defaultValue),
                comment + " [default: " + defaultValue + "]").value.trim();
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }
}
