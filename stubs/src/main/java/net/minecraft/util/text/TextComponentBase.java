/*
 * Stand-in for Minecraft 1.12.2's TextComponentBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text;

public abstract class TextComponentBase implements ITextComponent {
    protected java.util.List<ITextComponent> siblings = new java.util.ArrayList<>();

    @Override
    public java.util.Iterator<ITextComponent> iterator() {
        java.util.List<ITextComponent> all = new java.util.ArrayList<>();
        all.add(this);
        all.addAll(siblings);
        return all.iterator();
    }
}
