/*
 * Stand-in for Minecraft 1.12.2's PropertyBool (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.Arrays;

/** Values false, then true. */
public class PropertyBool extends PropertyHelper<Boolean> implements IProperty<Boolean> {
    protected PropertyBool(String name) {
        super(name, Boolean.class, Arrays.asList(Boolean.FALSE, Boolean.TRUE));
    }

    /** create(name) */
    public static PropertyBool func_177716_a(String name) {
        return new PropertyBool(name);
    }

    @Override
    public String func_177702_a(Boolean value) {
        return value.toString();
    }
}
