/*
 * Saves the player's current WorldEdit selection as a stage schematic and records it as a Stage on
 * the school. The constructor captures the player's block position and facing, which become the
 * stage origin and the facing of every spawn point. run() copies the selection into a clipboard
 * without HAKKUN and SCOREBLOCK blocks and writes it through save(). If a school exists, it then
 * scans the selection for SCOREBLOCK blocks and stores their offsets from the origin as spawn
 * points before saving the stages.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.util.FileManager;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.util.io.Closer;
import com.sk89q.worldedit.world.World;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class MakeStageTask implements Runnable {

	String stageId;
	Position position;
	World world;
	EntityPlayer player;
	net.minecraft.world.World rawWorld;
	EnumFacing facing;

	public MakeStageTask(EntityPlayer player, String stageId, net.minecraft.world.World world) {
		this.stageId = stageId;
		// The origin is the player's block coordinates, with a facing looked up by the name that
		// func_174811_aO yields. It is captured here rather than in run(), so the stage origin is
		// where the player stood when the task was made.
		this.position = new Position(player.func_180425_c().func_177958_n(), player.func_180425_c().func_177956_o(), player.func_180425_c().func_177952_p(), EnumFacing.byName(player.func_174811_aO().func_176610_l()));
		this.player = player;
		this.world = ForgeWorldEdit.inst.getWorld(world);
		this.rawWorld = world;
		this.facing = AdapterUtil.toEnumFacing(player.func_174811_aO());
	}

	@Override
	public void run() {

		LocalSession localSession = WorldEditPlugin.hasFastAsyncWorldEdit() ? Fawe.makeSession(player) : We.makeSession((EntityPlayerMP) player);
		try {
			// TODO editSession -> undo 適切なブロック数指定
			Region region = localSession.getSelection(world);
			EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, region.getArea());

			Vector origin = We.toVector(position.getPosition());
			File classroomFolder = FileManager.get().getClassroomConfigFolder();
			File stageFolder = new File(classroomFolder, "stage");
			File stageFile = new File(stageFolder, stageId + ".schematic");

			int scoreBlockId = Block.func_149682_b(Blocks.SCOREBLOCK);
			// The schematic holds neither score blocks nor HAKKUN. The positions of score blocks
			// are kept instead as spawn points below.
			BlockMask2 mask = new BlockMask2(editSession, region, new int[] {scoreBlockId});

			CuboidRegionSelector selector = new CuboidRegionSelector(world, region.getMinimumPoint(), region.getMaximumPoint());
			selector.learnChanges();

			Clipboard clipboard = new BlockArrayClipboard(selector.getRegion());
			clipboard.setOrigin(origin);
			BlockExtentCopy	copy = new BlockExtentCopy(editSession, region, clipboard, region.getMinimumPoint());
			copy.setSourceMask(mask);
			Operations.complete(copy);
			// The file is written before the school is updated, so a failed write throws into the
			// catch and no Stage is recorded.
			save(new ClipboardHolder(clipboard, editSession.getWorld().getWorldData()), stageFile);
			Main.instance.getSchool().ifPresent(school -> {
						Stage stage = new Stage(stageId);
						stage.setFilename(stageFile.getName());
						stage.setWidth((int)region.getWidth());
						stage.setHeight((int)region.getHeight());
						stage.setLength((int)region.getLength());
						stage.setOrigin(this.position);
						school.setStage(stage);
						ArrayList<Position> scoreblocks = new ArrayList<Position>();
						// Visits every block of the selection, y first, then x, then z, reading
						// the current world blocks through the edit session.
						for (int y = region.getMinimumPoint().getBlockY(); y <= region.getMaximumPoint().getBlockY(); y++) {
							for (int x = region.getMinimumPoint().getBlockX(); x <= region.getMaximumPoint().getBlockX(); x++) {
								for (int z = region.getMinimumPoint().getBlockZ(); z <= region.getMaximumPoint().getBlockZ(); z++) {
									BaseBlock block = editSession.getBlock(new Vector(x, y, z));
									if (block != null) {
										if (block.getId() == scoreBlockId) {
											int meta = block.getData();
											int dx = x - origin.getBlockX();
											int dy = y - origin.getBlockY();
											int dz = z - origin.getBlockZ();
											// Stores coordinates relative to the origin, with the
											// block's data value in the facing slot. For example,
											// origin (100,64,200) and a score block at
											// (103,65,198) with data 2 give (3,1,-2,2).
											scoreblocks.add(new Position(dx, dy, dz, meta));
										}
									}
								}
							}
						}
						// Orders the spawn points by that data value before their facing is
						// overwritten below, so the data value affects only the order.
						scoreblocks.sort(Comparator.comparingInt(Position::getFacing));
						EnumFacing facing = this.facing;
						// Every spawn point then faces the way the player faced when the task was made.
						Position[] spawnpoints = scoreblocks.stream().map(position -> {
							position.setFacing(facing.getIndex());
							return position;
						}).toArray(Position[]::new);
						stage.setSpawnpoints(spawnpoints);
						// Persists the stages after the spawn points are attached.
						school.saveStages();
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Creates the parent folder if needed, then writes the clipboard in the mcedit format. The
	 * Closer closes the writer and streams even when writing throws, and errors on close are
	 * ignored.
	 */
	public void save(ClipboardHolder holder, File file) throws Exception {
		Closer closer = Closer.create();
		try {
			ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If mkdirs fails, the save stops with an exception, which run() catches before
				// any Stage is recorded.
				if (!parent.mkdirs()) {
					throw new Exception("Could not create folder for schematics!");
				}
			}

			Clipboard clipboard = holder.getClipboard();
			FileOutputStream fos = closer.register(new FileOutputStream(file));
			BufferedOutputStream bos = closer.register(new BufferedOutputStream(fos));
			ClipboardWriter writer = closer.register(format.getWriter(bos));
			writer.write(clipboard, holder.getWorldData());
		} finally {
			try {
				closer.close();
			} catch (IOException e) {
			}
		}
	}
}
