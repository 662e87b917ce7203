package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

public class ItemHotateShell extends ItemWritableShell {

	public ItemHotateShell() {
		super();
		setRegistryName("mc8x9", "hotateshell");
        func_77655_b(getRegistryName().toString());
		func_77637_a(Main.creativeTab);
	}

	/**
	 * Shell type 1, while the asari shell returns 0.
	 */
	@Override
	public int getShellType() {
		return 1;
	}

}
