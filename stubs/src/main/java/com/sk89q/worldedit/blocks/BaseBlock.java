/*
 * Stand-in for WorldEdit's BaseBlock (README: stand-ins): a block as its numeric Minecraft block id and
 * its metadata. Id 0 is air.
 */
package com.sk89q.worldedit.blocks;

public class BaseBlock {
    private final int id;
    private final int data;

    public BaseBlock(int id, int data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getData() {
        return data;
    }

    public boolean isAir() {
        return id == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseBlock && ((BaseBlock) o).id == id && ((BaseBlock) o).data == data;
    }

    @Override
    public int hashCode() {
        return id * 16 + data;
    }

    @Override
    public String toString() {
        return id + ":" + data;
    }
}
