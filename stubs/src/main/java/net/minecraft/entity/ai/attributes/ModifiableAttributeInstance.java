/*
 * Stand-in for Minecraft 1.12.2's ModifiableAttributeInstance (README: stand-ins): only the members the mod calls,
 * with plain working behaviour written from the mod's calls. No modifiers: the value is the base value.
 */
package net.minecraft.entity.ai.attributes;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private double baseValue;

    public ModifiableAttributeInstance(IAttribute attribute) {
        this.baseValue = attribute.func_111110_b();
    }

    @Override
    public void func_111128_a(double baseValue) {
        this.baseValue = baseValue;
    }

    @Override
    public double func_111126_e() {
        return baseValue;
    }
}
