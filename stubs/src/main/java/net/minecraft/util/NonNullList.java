/*
 * Stand-in for Minecraft 1.12.2's NonNullList (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> delegate = new java.util.ArrayList<>();

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
