/*
 * Stand-in for Minecraft 1.12.2's NonNullList (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A list that holds no nulls. One made with a size (func_191197_a) is fixed in length, starts filled with
 * its default value, and clear() puts the default back in every slot; one made by func_191196_a grows.
 */
public class NonNullList<E> extends java.util.AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    protected NonNullList(List<E> delegate, E defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    /** create(): an empty list that grows. */
    public static <E> NonNullList<E> func_191196_a() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    /** withSize(size, fill): a fixed-length list with every slot set to fill. */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> func_191197_a(int size, E fill) {
        Objects.requireNonNull(fill);
        Object[] slots = new Object[size];
        Arrays.fill(slots, fill);
        return new NonNullList<>((List<E>) Arrays.asList(slots), fill);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, Objects.requireNonNull(element));
    }

    @Override
    public void add(int index, E element) {
        delegate.add(index, Objects.requireNonNull(element));
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); i++) {
                set(i, defaultValue);
            }
        }
    }
}
