/*
 * Holds the block names a lesson awards; a null set passed to the constructor becomes an empty
 * HashSet, so blocks starts non-null.
 */
package com.elletra.mc8x9.classroom;

import java.util.HashSet;
import java.util.Set;

public class Reward {

    private Set<String> blocks;

    public Reward() {
        this(null);
    }

    public Reward(final Set<String> blocks) {
        this.blocks = (blocks == null) ? new HashSet<>() : blocks;
    }

    public Set<String> getBlocks() {
        return this.blocks;
    }

    public void addBlock(String name) {
        this.blocks.add(name);
    }

    public void removeBlock(String name) {
        this.blocks.remove(name);
    }
}
