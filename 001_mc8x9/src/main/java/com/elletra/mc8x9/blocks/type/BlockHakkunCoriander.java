/*
 * Defines one colour variant of BlockHakkun with a fixed registry name, creative tab and map
 * colour.
 */
package com.elletra.mc8x9.blocks.type;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.blocks.BlockHakkun;

import net.minecraft.block.material.MapColor;
import net.minecraft.item.EnumDyeColor;

public class BlockHakkunCoriander extends BlockHakkun {

	public BlockHakkunCoriander() {
		super("hakkunBlock-coriander", Main.creativeTab, MapColor.field_151676_q);
		// Takes the base state and fixes COLOR to WHITE and LIGHT to false on it.
		this.func_180632_j(this.field_176227_L.func_177621_b()
				.func_177226_a(COLOR, EnumDyeColor.WHITE)
				.func_177226_a(LIGHT, Boolean.valueOf(false)));
	}

	public String getColor() {
		return "orange";
	}

}
