/*
 * Turns the player's current WorldEdit selection into a stage. The selected blocks are copied into
 * a clipboard whose origin is the player's position taken when the task was built. In local mode
 * the clipboard is saved as an mcedit schematic in the classroom "stage" folder, and in cloud mode
 * its bytes are stored on the Stage. The stage is then created on the school, if one exists. Next
 * the selection is scanned for score blocks, which are sorted by their metadata and stored as
 * spawnpoints relative to the origin.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.profiling.Profiler;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class MakeStageTask implements Runnable {

	String stageId;
    /**
     * Position and facing are captured in the constructor, so a player moving before run() does
     * not change the stage origin.
     */
    Position position;
    World world;
    EntityPlayer player;
    net.minecraft.world.World rawWorld;
    EnumFacing facing;

    public MakeStageTask (EntityPlayer player, String stageId, net.minecraft.world.World world) {
        this.stageId = stageId;
        this.position = new Position(
                player.func_180425_c().func_177958_n(),
                player.func_180425_c().func_177956_o(),
                player.func_180425_c().func_177952_p(),
                EnumFacing.byName(player.func_174811_aO().func_176610_l())
        );
        this.player = player;
        this.world = ForgeWorldEdit.inst.getWorld(world);
        this.rawWorld = world;
        this.facing = AdapterUtil.toEnumFacing(player.func_174811_aO());
    }

    @Override
    public void run() {
        Profiler.time("MakeStage", "WorldEdit");

        // Either way, the session supplies the player's current selection.
        LocalSession localSession = WorldEditPlugin.hasFastAsyncWorldEdit()
                ? Fawe.makeSession(player)
                : We.makeSession((EntityPlayerMP) player);
        try {
            // A player without a complete selection makes this call throw, which ends in the
            // catch-all below without creating a stage.
            Region region = localSession.getSelection(world);
            EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, region.getArea());
            Vector to = We.toVector(position.getPosition());
            File classroomFolder = FileManager.get().getClassroomConfigFolder();
            File stageFolder = new File(classroomFolder, "stage");
            File stageFile = new File(stageFolder, stageId + ".schematic");
            int scoreBlockId = Block.func_149682_b(Blocks.SCOREBLOCK); // get the score block id
            // BlockMask2 receives the score block id along with the region, and serves as the
            // copy's source mask.
            BlockMask2 mask = new BlockMask2(editSession, region, new int[]{scoreBlockId});
            CuboidRegionSelector regionSelector = new CuboidRegionSelector(world, region.getMinimumPoint(), region.getMaximumPoint());
            regionSelector.learnChanges();
            Clipboard clipboard = new BlockArrayClipboard(regionSelector.getRegion());
            // The player's position becomes the schematic origin, which LoadTask later maps onto
            // its target position.
            clipboard.setOrigin(to);

            BlockExtentCopy copy = new BlockExtentCopy(editSession, region, clipboard, region.getMinimumPoint());
            copy.setSourceMask(mask);
            Operations.complete(copy);
            
            ClipboardHolder clipboardHolder = new ClipboardHolder(clipboard, editSession.getWorld().getWorldData());
			// In local mode the file is written before any school exists to check; in cloud mode
			// the bytes go to the Stage instead.
			if (!Main.instance.isCloudMode()) {
            	this.saveToFile(clipboardHolder, stageFile);
			}
            
        	Main.instance.getSchool().ifPresent(s -> {
        		Stage stage = new Stage(stageId);
        		// The name is stageId plus ".schematic", which matches the name LoadTask builds
        		// from a bare stage name.
        		stage.setFilename(stageFile.getName());
        		stage.setWidth(region.getWidth());
        		stage.setHeight(region.getHeight());
        		stage.setLength(region.getLength());
        		stage.setOrigin(position);
        		if (Main.instance.isCloudMode()) {
        			ByteArrayOutputStream stream = new ByteArrayOutputStream();
        			try {
						writeSchematic(clipboardHolder, stream);
						byte[]schematic = stream.toByteArray();
						stage.setSchematic(schematic);
					} catch (Exception ex) {
						ex.printStackTrace();
						// This return leaves only the lambda: the stage is neither created nor
						// given spawnpoints, while run() still finishes normally.
						return;
					}
        		}
        		// The stage must be created first, because the spawnpoints are attached afterwards
        		// through updateStage using the same id.
        		s.createStage(stage);
        		
        		ArrayList<Position> scoreblocks = new ArrayList<>();
        		// All three bounds are inclusive, so every block of the selection is read back
        		// from the edit session.
        		for (int y = region.getMinimumPoint().getBlockY(); y <= region.getMaximumPoint().getBlockY(); y++) {// iterate along the y-axis
                    for (int x = region.getMinimumPoint().getBlockX(); x <= region.getMaximumPoint().getBlockX(); x++) {// iterate along the x-axis
                        for (int z = region.getMinimumPoint().getBlockZ(); z <= region.getMaximumPoint().getBlockZ(); z++) {// iterate along the z-axis
                            BaseBlock block = editSession.getBlock(new Vector(x, y, z));   // De blok die we beekijken
                            if (block != null && block.getId() == scoreBlockId) {                    // We zijn enkel geïnteresseerd in scoreblocks
                            	int meta = block.getData();                                       // block metadata, used to order the spawnpoints
                                // Example: with the origin at (100,64,200), a score block at
                                // (103,65,198) is stored as (3,1,-2).
                                int xrelative = x - to.getBlockX();                                    // position relative to the stage origin
                                int yrelative = y - to.getBlockY();
                                int zrelative = z - to.getBlockZ();
                                scoreblocks.add(new Position(xrelative, yrelative, zrelative, meta));    // voeg ze toe aan de lijst van scoreblocks
                            }
                        }
                    }
                }

        		// The metadata sits temporarily in the facing slot, and the list is sorted on it.
        		// The sort is stable, so equal values keep their y, x, z scan order.
        		scoreblocks.sort(Comparator.comparingInt(Position::getFacing));
                // Like position, this facing is taken when the task is built.
                EnumFacing facing = this.facing;
        		Position[] spawnpoints = scoreblocks.stream().map(position -> {
                    // After sorting, every facing is overwritten with the player's facing index.
                    // For example, metas 2, 0 and 1 only decide the order (0, 1, 2), and all three
                    // then share the player's facing.
                    position.setFacing(facing.getIndex());
                    return position;
                }).toArray(Position[]::new);
        		s.updateStage(stageId, st -> st.setSpawnpoints(spawnpoints));
        	});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Profiler.endTime("MakeStage", "WorldEdit");
    }
    
	/**
	 * Closing the Closer closes the writer and the buffered stream, which flushes the data and
	 * closes the given stream too. A ByteArrayOutputStream still returns its bytes after being
	 * closed.
	 */
	private void writeSchematic(ClipboardHolder clipboardHolder, OutputStream outputStream) throws Exception {
        try (Closer closer = Closer.create()) {
            ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");
            Clipboard clipboard = clipboardHolder.getClipboard();
            BufferedOutputStream bos = closer.register(new BufferedOutputStream(outputStream));
            ClipboardWriter writer = closer.register(format.getWriter(bos));
            writer.write(clipboard, clipboardHolder.getWorldData());
        }
	}

	/**
	 * Creates any missing parent folders and then writes the schematic. A failure throws up to
	 * run(), so the stage is not registered.
	 */
	private void saveToFile(ClipboardHolder clipboardHolder, File stageFile) throws Exception {
   		File parent = stageFile.getParentFile();

   		if (parent != null && !parent.exists()) {
   			if (!parent.mkdirs()) {
                throw new Exception("Could not create folder for schematics!");
            }
        }

        try (Closer closer = Closer.create()) {
            // The stream has already been closed by writeSchematic through the buffer chain;
            // closing a FileOutputStream a second time has no effect.
            FileOutputStream fos = closer.register(new FileOutputStream(stageFile));
            this.writeSchematic(clipboardHolder, fos);
        }
	}
}
