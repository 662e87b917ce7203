/*
 * Presents a block's inventory to scripts through IInventory. Each query first uses the Minecraft
 * inventory that InventoryUtil resolved at construction. When that is null, it falls back to the
 * manipulator's tile entity and its slots. Every query runs inside Threading.ensureServerThread,
 * and the orElse on that result supplies the value used when nothing comes back: false, -1, 0 or a
 * zero-count stack, depending on the method.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.util.Threading;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class InventoryAdapter implements IInventory
{
	private final BlockManipulator manipulator;
	private final net.minecraft.inventory.IInventory inventory;

	public InventoryAdapter(BlockManipulator manipulator, net.minecraft.inventory.IInventory tileEntity)
	{
		this.manipulator = manipulator;
		// May be null; every method below checks it and then uses the manipulator's tile entity
		// instead.
		this.inventory = InventoryUtil.getActualInventory(tileEntity);
	}

	@Override
	public boolean isEmpty()
	{
		boolean defaultValue = false;
		
		return Threading.<Boolean>ensureServerThread(() -> 
		{
			if (inventory != null)
				return inventory.func_191420_l();
			else
			{
				// On this path the inventory counts as empty only when func_190926_b is true for
				// every slot's stack; with no tile entity at all the answer is false.
				return manipulator.getTileEntity().map((tileEntity) -> 
				{
					for (int size = tileEntity.getSlots(), i = 0; i < size; i++)
					{
						ItemStack itemStack = tileEntity.getStackInSlot(i);
						
						if (!itemStack.func_190926_b())
							return false;
					}
					
					return true;
				}).orElse(false);
			}
		}).orElse(false);
	}

	@Override
	public int getSize()
	{
		int defaultValue = -1;
		
		return Threading.<Integer>ensureServerThread(() -> 
		{
			if (inventory != null)
				return inventory.func_70302_i_();
			else
			{
				// -1 signals that neither an inventory nor a tile entity was available.
				return manipulator.getTileEntity().map(TileEntityManipulable::getSlots).orElse(-1);
			}
		}).orElse(-1);
	}

	@Override
	public IItemStack getStackInSlot(int index)
	{
		ItemStack itemStack = Threading.<ItemStack>ensureServerThread(() -> 
		{
			if (inventory != null)
				return inventory.func_70301_a(index);
			else
			{
				return manipulator.getTileEntity().filter((tileEntity) ->
				{
					int size = tileEntity.getSlots();
					
					// An index at or past the slot count makes orElse yield null instead of
					// reading the slot.
					return index < size;
				}).map((tileEntity) -> tileEntity.getStackInSlot(index)).orElse(null);
			}
		}).orElse(new ItemStack(Items.field_190931_a, 0));
		
		return new ItemStackAdapter(itemStack);
	}

	@Override
	public int getFirstAvailableSlot(int itemId, int meta)
	{
		int defaultValue = -1; 

		return Threading.<Integer>ensureServerThread(() ->
		{
			// Slots are scanned in order and the first one isSlotAvailable accepts is returned. An
			// empty slot early in the list therefore wins over a partly filled matching stack
			// later.
			if (inventory != null)
			{
				for (int i = 0; i < inventory.func_70302_i_(); i++)
				{
					ItemStack itemStack = inventory.func_70301_a(i);
					
					if (isSlotAvailable(itemStack, itemId, meta))
						return i;
				}
				
				return -1;
			}
			else
			{
				return manipulator.getTileEntity().map((tileEntity) ->
				{
					for (int size = tileEntity.getSlots(), i = 0; i < size; i++)
					{
						ItemStack itemStack = tileEntity.getStackInSlot(i);
						
						if (isSlotAvailable(itemStack, itemId, meta))
							return i;
					}
					
					return -1;
				}).orElse(-1);
			}
		}).orElse(defaultValue );
	}
	
	@Override
	public int getFirstAvailableSlot(String itemName, int meta)
	{
		int defaultValue = -1; 

		return Threading.<Integer>ensureServerThread(() ->
		{
			// An unknown name leaves item null and gives -1; otherwise the id looked up in
			// Item.field_150901_e goes to the int overload.
			Item item = Item.func_111206_d(itemName);

			if (item != null) 
				return getFirstAvailableSlot(Item.field_150901_e.func_148757_b(item), meta);
			
			return -1; 
		}).orElse(defaultValue);
	}

	@Override
	public List<IItemStack> getStackList()
	{
		// getSize can return -1; IntStream.range(0, -1) is empty, so the list is then empty rather
		// than an error.
		return IntStream.range(0, getSize()).mapToObj(this::getStackInSlot).collect(Collectors.toList());
	}

	@Override
	public int getSelectedSlotIndex()
	{
		// Only the tile entity holds a selected slot; without one, 0 is returned.
		return Threading.<Integer>ensureServerThread(() -> manipulator.getTileEntity().map(TileEntityManipulable::getSelectedSlotNo).orElse(0))
				.orElse(0);
	}

	/**
	 * A stack with func_190926_b true always qualifies. Otherwise an itemId of -1 never matches,
	 * so only such slots are found. A filled slot qualifies only when its id equals itemId,
	 * func_77960_j equals meta, func_77985_e is true and func_190916_E is below func_77976_d:
	 * values 10 and 64 qualify, 64 and 64 do not.
	 */
	private static boolean isSlotAvailable(ItemStack itemStack, int itemId, int meta)
	{	
		if (itemStack.func_190926_b())
			return true;
		
		if (itemId != -1)
		{
			int id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
	
			if (id == itemId)
			{
				if (meta == itemStack.func_77960_j())
				{				
					if (itemStack.func_77985_e() && itemStack.func_190916_E() < itemStack.func_77976_d())
						return true;
				}
			}
		}
		
		return false;
	}
}
