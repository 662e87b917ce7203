/*
 * Writable shell registered as mc8x9:asarishell and shown in the creative tab; it reports shell
 * type 0.
 */
package com.elletra.mc8x9.items;

import com.elletra.mc8x9.Main;

public class ItemAsariShell extends ItemWritableShell {

	public ItemAsariShell() {
		super();
		setRegistryName("mc8x9", "asarishell");
        func_77655_b(getRegistryName().toString());
		func_77637_a(Main.creativeTab);
	}

	@Override
	public int getShellType() {
		return 0;
	}

}
