/*
 * Detects which WorldEdit variant is loaded and answers queries from that result. checkEditor must
 * run first, or both queries return false.
 */
package com.elletra.mc8x9.worldedit;

public class WorldEditPlugin {

	// 0: no plugin
	// 1: world edit
	// 2: fast async world edit

	private static int worldEdit = 0;

	public static boolean hasWorldEdit(){
		return worldEdit > 0;
	}

	public static boolean hasFastAsyncWorldEdit() {
		return worldEdit == 2;
	}

	public static void checkEditor() {
		try {
			// Each step raises the level only if its class loads, so a missing FaweAPI leaves the
			// level at 1.
			Class.forName("com.sk89q.worldedit.forge.ForgeWorldEdit");
			worldEdit = 1;
			Class.forName("com.boydti.fawe.FaweAPI");
			worldEdit = 2;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
