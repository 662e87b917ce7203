/*
 * Stand-in for WorldEdit's WorldEdit (README: stand-ins): the single entry point that hands out the
 * edit session factory.
 */
package com.sk89q.worldedit;

public class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    private WorldEdit() {
    }

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }
}
