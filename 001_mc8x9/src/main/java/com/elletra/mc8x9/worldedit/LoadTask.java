/*
 * Pastes a saved schematic from the stage folder inside the classroom config folder into a world
 * at a given position. The constructor resolves the WorldEdit world up front. run() reads the file
 * in the mcedit format and pastes it with its origin at area, skipping air. CopyMask keeps HAKKUN
 * blocks at the destination unless destroyAlsoHakkun is set. A missing or unreadable file is
 * logged and the task returns.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.util.io.Closer;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.registry.WorldData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoadTask implements Runnable {

	BlockPos area;
	String fname;
	World world;
	boolean destroyAlsoHakkun = false;

	public LoadTask(BlockPos area, String fname, net.minecraft.world.World world, boolean destroyAlsoHakkun) {
		this.area = area;
		this.fname = fname;
		this.world = ForgeWorldEdit.inst.getWorld(world);
		this.destroyAlsoHakkun = destroyAlsoHakkun;
	}

	@Override
	public void run() {

		// Appends the extension only when ".schematic" appears nowhere in the name, so stage1
		// becomes stage1.schematic and stage1.schematic is left as it is. This changes the field,
		// so a second run uses the name that already has the suffix.
		if (fname.lastIndexOf(".schematic") == -1) {
			fname += ".schematic";
		}
		final String filename = fname;
		Vector to = new Vector(area.getX(), area.getY(), area.getZ());
		System.out.println(String.format("%d %d %d", to.getBlockX(), to.getBlockY(), to.getBlockZ()));
		File f = new File(new File(FileManager.get().getClassroomConfigFolder(), "stage"), filename);
		if (!f.exists()) {
			Logger.info("Schematic " + filename + " does not exist!");
			return;
		}
		ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");
		// The Closer gathers the streams so that the finally block closes them whether reading
		// succeeds or fails. Errors raised on close are ignored.
		Closer closer = Closer.create();
		try {
			FileInputStream fis = closer.register(new FileInputStream(f));
			BufferedInputStream bis = closer.register(new BufferedInputStream(fis));
			ClipboardReader reader = format.getReader(bis);

			WorldData worldData = world.getWorldData();
			Clipboard clipboard = reader.read(worldData);

			// The cast assumes the clipboard region is a cuboid. Its area sets the block budget of
			// the edit session below.
			CuboidRegion region = (CuboidRegion) clipboard.getRegion();
			System.out.println(String.format("pos1 %f %f %f", region.getPos1().getX(), region.getPos1().getY(), region.getPos1().getZ()));
			System.out.println(String.format("pos2 %f %f %f", region.getPos2().getX(), region.getPos2().getY(), region.getPos2().getZ()));
			System.out.println(String.format("area %d", region.getArea()));

			ClipboardHolder holder = new ClipboardHolder(clipboard, worldData);
			Vector from = clipboard.getOrigin();
			EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, region.getArea());
			CopyMask mask = new CopyMask(editSession, to, from, destroyAlsoHakkun);

			// The paste puts the clipboard origin at to, so each block keeps its offset from that
			// origin. Air is skipped, so empty clipboard cells leave the world blocks in place.
			ForwardExtentCopy paste = (ForwardExtentCopy) holder.createPaste(editSession, editSession.getWorld().getWorldData())
				.to(to)
				.ignoreAirBlocks(true)
				.build();
			paste.setSourceMask(mask);
			paste.setRemovingEntities(true);

			Operations.complete(paste);
			// Flushes the queued changes so they reach the world before the task ends.
			editSession.flushQueue();
		} catch (FileNotFoundException e) {
			Logger.info("Schematic " + filename + " does not exist!", e);
		} catch (IOException e) {
			Logger.info("Schematic " + filename + " can not open!", e);
		} catch (WorldEditException e) {
			e.printStackTrace();
		} finally {
			try {
				closer.close();
			} catch (IOException e) {
			}
		}
	}

}
