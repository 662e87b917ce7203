/*
 * Stand-in for WorldEdit's Closer (README: stand-ins): collects streams and closes them all, the last
 * registered first. The first failure is thrown after all were tried; later ones are added to it.
 */
package com.sk89q.worldedit.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public final class Closer implements Closeable {
    private final Deque<Closeable> stack = new ArrayDeque<>();

    private Closer() {
    }

    public static Closer create() {
        return new Closer();
    }

    public <C extends Closeable> C register(C closeable) {
        if (closeable != null) {
            stack.push(closeable);
        }
        return closeable;
    }

    @Override
    public void close() throws IOException {
        IOException failure = null;
        while (!stack.isEmpty()) {
            try {
                stack.pop().close();
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
