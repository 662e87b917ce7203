package com.elletra.mc8x9.helpers;

import com.elletra.mc8x9.client.util.ColorTable;
import com.elletra.mc8x9.interfaces.IColor;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

/**
 * Adds to BaseColor a lookup of a block stack that looks like the colour, chosen by its alpha and
 * RGB through ColorTable, and wrapped in an ItemStackAdapter.
 */
public class Color extends BaseColor implements IColor {
  public Color() {
    super();
  }
  
  public Color(int color) {
    super(color);
  }
  
  public Color(String color) {
    super(color);
  }

  public Color(int r, int g, int b) {
    super(r, g, b);
  }

  @Override
    public IItemStack getSimilarBlock() {
      IItemStack itemStack;
      // Alpha bands: below 64 gives a stack of Blocks.field_150350_a, 64 to 199 gives
      // Blocks.field_150399_cn with the dye meta for this colour, and 200 or more asks ColorTable
      // to match the RGB value; alpha 128, for example, takes the middle branch.
      if (alpha < 200) {
        if (alpha < 64) {
          itemStack = new ItemStackAdapter(new ItemStack(Blocks.field_150350_a, 1));
        } else {
          int meta = getDyeColor();
          itemStack = new ItemStackAdapter(new ItemStack(Blocks.field_150399_cn, 1, meta));
        }
      } else {
        itemStack = new ItemStackAdapter(ColorTable.getItemStack(getRgb()));
      }
      return itemStack;
    }
    
  public int getDyeColor() {
    return ColorTable.getDyeColor(this);
  }
}
