/*
 * Stand-in for Forge 1.12.2's OreIngredient (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.oredict;

/** An ingredient given by an ore dictionary name. The stand-in has no ore dictionary entries, so it matches nothing. */
public class OreIngredient extends net.minecraft.item.crafting.Ingredient {
    public OreIngredient(String ore) {
        super();
    }
}
