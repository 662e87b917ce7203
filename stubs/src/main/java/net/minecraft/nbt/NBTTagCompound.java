/*
 * Stand-in for Minecraft 1.12.2's NBTTagCompound (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Named tags. Getters give the live tag or array, and a default (0, false, "", empty) when the key is
 * missing or holds another type.
 */
public class NBTTagCompound extends NBTBase {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    @Override
    public byte func_74732_a() {
        return 10;
    }

    /** setTag(key, tag) */
    public void func_74782_a(String key, NBTBase tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        tags.put(key, tag);
    }

    /** getTag(key): the tag, or null. */
    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    /** getKeySet(): the keys, in the order they were first set; the live view. */
    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    /** removeTag(key) */
    public void func_82580_o(String key) {
        tags.remove(key);
    }

    /** hasKey(key) */
    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** hasKey(key, type): the key holds a tag of that type number (99: any number). */
    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.func_74732_a() == type || (type == 99 && tag instanceof NBTNumber);
    }

    /** setBoolean(key, value): stored as a byte 1 or 0. */
    public void func_74757_a(String key, boolean value) {
        tags.put(key, new NBTNumber((byte) 1, (byte) (value ? 1 : 0)));
    }

    /** getBoolean(key): a number other than 0. */
    public boolean func_74767_n(String key) {
        return func_150297_b(key, 99) && ((NBTNumber) tags.get(key)).value().byteValue() != 0;
    }

    /** setInteger(key, value) */
    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTNumber((byte) 3, value));
    }

    /** getInteger(key): any number tag, as an int. */
    public int func_74762_e(String key) {
        return func_150297_b(key, 99) ? ((NBTNumber) tags.get(key)).value().intValue() : 0;
    }

    private long getLong(String key) {
        return func_150297_b(key, 99) ? ((NBTNumber) tags.get(key)).value().longValue() : 0L;
    }

    /** setString(key, value) */
    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    /** getString(key) */
    public String func_74779_i(String key) {
        return func_150297_b(key, 8) ? ((NBTTagString) tags.get(key)).func_150285_a_() : "";
    }

    /** setIntArray(key, value) */
    public void func_74783_a(String key, int[] value) {
        tags.put(key, new NBTArray((byte) 11, value));
    }

    /** getIntArray(key) */
    public int[] func_74759_k(String key) {
        return func_150297_b(key, 11) ? (int[]) ((NBTArray) tags.get(key)).array() : new int[0];
    }

    /** getCompoundTag(key): the compound held there, or a new empty one (not added). */
    public NBTTagCompound func_74775_l(String key) {
        return func_150297_b(key, 10) ? (NBTTagCompound) tags.get(key) : new NBTTagCompound();
    }

    /** setUniqueId(key, id): kept as the two longs keyMost and keyLeast. */
    public void func_186854_a(String key, UUID value) {
        tags.put(key + "Most", new NBTNumber((byte) 4, value.getMostSignificantBits()));
        tags.put(key + "Least", new NBTNumber((byte) 4, value.getLeastSignificantBits()));
    }

    /** getUniqueId(key): from keyMost and keyLeast (missing halves read as 0). */
    public UUID func_186857_a(String key) {
        return new UUID(getLong(key + "Most"), getLong(key + "Least"));
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            copy.tags.put(e.getKey(), e.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && tags.equals(((NBTTagCompound) o).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String key = e.getKey();
            sb.append(PLAIN_KEY.matcher(key).matches() ? key : quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
