/*
 * Builds an "entityUpdate" message describing one manipulable tile entity for the endpoint
 * protocol, with the command name set through the inherited cmd field. The one-argument
 * constructor carries only the operation and leaves every other field null. The two-argument
 * constructor fills identity, colors, creative flag and an inventory snapshot from the tile
 * entity. It adds script state only when a manipulator is registered at the entity's position.
 * Setters let callers overwrite single fields afterwards.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ItemStackVal;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.EnumDyeColor;

public class EntityUpdate extends BaseProtocol {

	String operation = null;

	String uuid = null;
	String ownerId = null;
	String name = null;

	List<ItemStackVal> inventory = null;

	String color = null;
	String shellColor = null;

	Boolean isCreative = null;

	Boolean isRunning = null;
	String programName = null;
	String programSource = null;

	String code = null;

	Boolean permCreativeMode = null;
	Boolean permRollback = null;
	Boolean permCamerMove = null;

	Integer histiroSize = null;

	public EntityUpdate(String operation) {
		cmd = "entityUpdate";
		this.operation = operation;
	}

	public EntityUpdate(String operation, TileEntityManipulable tileEntity) {
		this(operation);
		// Only TileEntityHakkun instances have their own color; every other entity reports
		// "default".
		this.color = (tileEntity instanceof TileEntityHakkun) ? ((TileEntityHakkun) tileEntity).getHakkunColor().func_176610_l() : "default";
		this.shellColor = EnumDyeColor.func_176764_b(tileEntity.func_145832_p()).func_176610_l();
		this.uuid = tileEntity.getUniqueId().toString();
		this.ownerId = tileEntity.getOwnerId().toString();
		this.name = tileEntity.getCustomName();
		this.isCreative = tileEntity.isCreativeMode();
		this.inventory = new ArrayList<>();
		// Adds one entry per slot index, empty slots included, so a 3-slot entity yields entries
		// 0, 1 and 2.
		for (int i = 0; i < tileEntity.getSlots(); i++) {
			this.inventory.add(new ItemStackVal(i, new ItemStackAdapter(tileEntity.getStackInSlot(i))));
		}
		// With no manipulator at this position, isRunning, programName, programSource and
		// histiroSize stay null.
		ManipulatorsRepository.get(tileEntity.func_174877_v()).ifPresent(manipulator -> {
			this.isRunning = manipulator.isScriptRunning();
			this.programName = manipulator.getProgramName();
			// The program source is sent only while a script runs; otherwise it stays null.
			if (this.isRunning) {
				this.programSource = manipulator.getProgramSource();
			}
			this.histiroSize = manipulator.getHistorySize();
		});
		// Looked up by the uuid string set above, whether or not a manipulator exists.
		this.code = ManipulatorsRepository.getCode(uuid);
	}

	public String getOperation() {
		return operation;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ItemStackVal> getInventory() {
		return inventory;
	}

	/**
	 * Replaces the previous list with a fresh snapshot rather than updating it.
	 */
	public void setInventory(TileEntityManipulable tileEntity) {
		this.inventory = new ArrayList<>();
		for (int i = 0; i < tileEntity.getSlots(); i++) {
			this.inventory.add(new ItemStackVal(i, new ItemStackAdapter(tileEntity.getStackInSlot(i))));
		}
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getShellColor() {
		return shellColor;
	}

	public void setShellColor(String shellColor) {
		this.shellColor = shellColor;
	}

	public Boolean isCreative() {
		return isCreative;
	}

	public void setCreative(Boolean creative) {
		isCreative = creative;
	}

}
