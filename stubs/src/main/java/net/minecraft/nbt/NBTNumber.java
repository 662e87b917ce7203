/*
 * Stand-in for Minecraft 1.12.2's numeric tags (NBTTagByte/Short/Int/Long/Float/Double; README: stand-ins): one
 * package-private class, since the mod only reaches them through NBTTagCompound.
 */
package net.minecraft.nbt;

/** A numeric tag: byte (1), short (2), int (3), long (4), float (5) or double (6). */
final class NBTNumber extends NBTBase {
    private final byte id;
    private final Number value;

    NBTNumber(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    Number value() {
        return value;
    }

    @Override
    public byte func_74732_a() {
        return id;
    }

    @Override
    public NBTNumber func_74737_b() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTNumber && id == ((NBTNumber) o).id && value.equals(((NBTNumber) o).value);
    }

    @Override
    public int hashCode() {
        return 31 * id + value.hashCode();
    }

    @Override
    public String toString() {
        switch (id) {
            case 1: return value + "b";
            case 2: return value + "s";
            case 4: return value + "L";
            case 5: return value + "f";
            case 6: return value + "d";
            default: return value.toString();
        }
    }
}
