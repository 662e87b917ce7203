/*
 * Stand-in for Minecraft 1.12.2's ResourceLocation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

import java.util.Locale;

/** A name "domain:path", both lower-cased; a name without ':' is in the domain "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String domain;
    private final String path;

    public ResourceLocation(String name) {
        this(domainOf(name), pathOf(name));
    }

    public ResourceLocation(String domain, String path) {
        this.domain = (domain == null || domain.isEmpty() ? "minecraft" : domain).toLowerCase(Locale.ROOT);
        this.path = path.toLowerCase(Locale.ROOT);
    }

    private static String domainOf(String name) {
        int i = name.indexOf(':');
        return i < 0 ? "minecraft" : name.substring(0, i);
    }

    private static String pathOf(String name) {
        int i = name.indexOf(':');
        return i < 0 ? name : name.substring(i + 1);
    }

    /** getResourceDomain() */
    public String func_110624_b() {
        return domain;
    }

    /** getResourcePath() */
    public String func_110623_a() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceLocation)) {
            return false;
        }
        ResourceLocation r = (ResourceLocation) o;
        return domain.equals(r.domain) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation other) {
        return toString().compareTo(other.toString());
    }
}
