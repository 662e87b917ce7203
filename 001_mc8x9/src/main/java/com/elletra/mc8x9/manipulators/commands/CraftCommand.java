/*
 * Crafts one item inside the manipulable's own inventory from a shaped recipe. execute picks the
 * target item by numeric id or by name, totals every slot per Item into a map, then looks up the
 * recipe by the item's registry name and takes its ingredient list. calculate first dry-runs that
 * list against the map. Only if it succeeds does extractItem take one matching item per ingredient
 * from real slots, after which the crafted stack is added to the inventory and the tile entity
 * notified. A missing recipe or missing materials logs a localized message, and those paths return
 * null.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.oredict.ShapedOreRecipe;

public class CraftCommand extends BaseCommand<IItemStack> {
	
	/**
	 * Set to -1 by the name constructor. Because execute only does the numeric lookup when this is
	 * zero or more, a name-built command always resolves by name.
	 */
	private final int itemId;
	private final int meta;

	/**
	 * Null when built from an id. It is also the fallback label in the no-recipe message.
	 */
	private final String itemName;
	
    public CraftCommand(final String itemName, int meta) {
    	itemId = -1;
        this.meta = meta;
    	this.itemName = itemName;
    }

    public CraftCommand(final int itemId, int meta) {
		this.itemId = itemId;
		this.meta = meta;
		itemName = null;
	}
    
    /**
     * Takes one item from the first slot, scanning in slot order, that the ingredient accepts. An
     * ingredient with no matching stacks, such as an empty cell of a shaped grid, counts as met
     * and takes nothing. Returns false when no slot holds a match.
     */
    private boolean extractItem(Ingredient ingredient, TileEntityManipulable manipulable) {
    	if (ingredient.func_193365_a().length == 0) {
    		return true;
    	}
    	for (int i = 0; i < manipulable.getSlots(); ++i) {
    		ItemStack s = manipulable.getStackInSlot(i);
    		if (s != null && ingredient.apply(s) && s.func_190916_E() > 0) {
    			manipulable.extractItem(i, 1, false);
    			return true;
    		}
    	}
		return false;
    }

	/**
	 * Extracts ingredients in list order and stops at the first one that cannot be met.
	 */
	private boolean extractItem(final NonNullList<Ingredient> items, TileEntityManipulable manipulable) {
		for (Ingredient ingredient: items) {
			if (!extractItem(ingredient, manipulable)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Dry run that spends the recipe's needs from itemsum, changing the map in place, and returns
	 * false as soon as any item would run short. Stack arrays, single stacks and lists of stacks
	 * subtract the stack's size, and Ingredients take one unit. For example, itemsum {planks=3}
	 * against four plank ingredients drops to 2, 1, 0 and then fails on the fourth.
	 */
	private boolean calculate(NonNullList<Ingredient> items, final HashMap<Item, Integer> itemsum) {
		for (Object o: items) {
			if (o instanceof ItemStack[]) {
				for (ItemStack stack: (ItemStack[]) o) {
					// An item absent from the map counts as 0, so any need for it fails.
					Integer num = Optional.ofNullable(itemsum.get(stack.func_77973_b())).orElse(0);
					num -= stack.func_190916_E();
					if (num < 0) {
						return false;
					} else {
						itemsum.put(stack.func_77973_b(), num);
					}
				}
			} else if (o instanceof ItemStack) {
				ItemStack stack = ((ItemStack) o);
				Integer num = Optional.ofNullable(itemsum.get(stack.func_77973_b())).orElse(0);
				num -= stack.func_190916_E();
				if (num < 0) {
					return false;
				} else {
					itemsum.put(stack.func_77973_b(), num);
				}
				
			}
			else if (o instanceof List<?>) {
				for (Object oo: ((List<?>) o)) {
					if (oo instanceof ItemStack) {
						ItemStack stack = ((ItemStack) oo);
						Integer num = Optional.ofNullable(itemsum.get(stack.func_77973_b())).orElse(0);
						num -= stack.func_190916_E();
						if (num < 0) {
							return false;
						} else {
							itemsum.put(stack.func_77973_b(), num);
						}
					} else {
						Logger.debug("%s:%s", oo.getClass(), oo.toString());
					}
				}
			} else if (o instanceof Ingredient && ((Ingredient) o).func_193365_a().length > 0) {
				// An ingredient takes one of an item it accepts.
				Optional<Item> item = Arrays.stream(((Ingredient) o).func_193365_a()).map(ItemStack::func_77973_b)
						.filter(i -> itemsum.getOrDefault(i, 0) > 0).findFirst();
				// The first accepted item with a positive remaining total is chosen, so items
				// earlier in the ingredient's array are spent first. The filter guarantees the
				// decrement below never goes under zero.
				if (!item.isPresent()) {
					return false;
				}
				itemsum.merge(item.get(), -1, Integer::sum);
			} else {
				// Ingredients with no stacks land here and cost nothing, matching extractItem.
				// Only non-null entries are logged.
				if (o != null) {
					Logger.debug("%s:%s", o.getClass(), o.toString());
				}
			}
		}
		
		return true;
	}
    
    @Override
    protected IItemStack execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
    	Item createItem = itemId >= 0 ?
    			Item.func_150899_d(itemId) : HakkunUtil.getItemByNameOrId(itemName);

    	// Per-Item totals across all slots, ignoring meta. It is a scratch copy that calculate
    	// consumes.
    	HashMap<Item, Integer> itemsum = new HashMap<Item, Integer>();
    	for (int i = 0; i < tileEntity.getSlots(); ++i) {
    		ItemStack itemStack = tileEntity.getStackInSlot(i);
    		if (itemStack != null) {
    			itemsum.merge(itemStack.func_77973_b(), itemStack.func_190916_E(),
    					(oldValue, newValue) -> oldValue + newValue);
    		}
    	}

		boolean foundReciep = false;
    	// A null item skips the lookup and ends in the no-recipe message.
    	IRecipe irecipe = createItem == null ? null : CraftingManager.func_193373_a(createItem.getRegistryName());
    	if (irecipe != null) {
            NonNullList<Ingredient> items = null;

            // Only these two recipe types give an ingredient list. Any other type leaves items
            // null and is reported as having no recipe.
            if (irecipe instanceof ShapedOreRecipe) {
            	ShapedOreRecipe shapedOreRecipe = (ShapedOreRecipe) irecipe;
            	items = shapedOreRecipe.func_192400_c();
            } else if (irecipe instanceof ShapedRecipes) {
            	ShapedRecipes shapedRecipes = (ShapedRecipes) irecipe;
            	items = shapedRecipes.field_77574_d;
            }
            
            if (items != null) {
            	// Set as soon as a list exists, so a later shortage logs noMaterials rather than
            	// noRecipe.
            	foundReciep = true;
            	
            	if (calculate(items, itemsum)) {
                	if (extractItem(items, tileEntity)) {
                		// The output count comes from the recipe's result, while meta comes from
                		// this command.
                		ItemStack itemStack = new ItemStack(createItem, irecipe.func_77571_b().func_190916_E(), meta);
                		ItemStack stack = InventoryUtil.addItemStackToInventoryOne(itemStack, tileEntity);
                		tileEntity.notifyUpdate(true);
                		return new ItemStackAdapter(stack);
                	}
            	} else {
            		crabLog(HakkunUtil.logTextLocalized(tileEntity, "mc8x9.crab.command.craft.noMaterials"));
                }
            }
    	}
    	
    	if (!foundReciep) {
    		// The label falls back from the resolved item's name, to the given name, to the id as
    		// text.
    		crabLog(HakkunUtil.logTextLocalized(tileEntity, "mc8x9.crab.command.craft.noRecipe",
    				createItem != null ? HakkunUtil.getItemName(createItem)
    						: (itemName != null ? itemName : String.valueOf(itemId))));
    	}
    	
    	return null;
    }
}
