/*
 * Pastes a saved stage schematic into the world so that the schematic's origin lands on the given
 * block position. run() reads the schematic bytes in one of two ways: in cloud mode it takes them
 * from the cloud stage record for stageId, and otherwise from the "stage" folder under the
 * classroom config folder. It then parses the bytes as an mcedit clipboard and builds a paste
 * operation limited by a CopyMask. Afterwards it completes the paste and flushes the edit session,
 * while a Closer releases any opened streams in the finally block.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.profiling.Profiler;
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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LoadTask implements Runnable {

    /**
     * Target block position; it becomes the paste destination, so the clipboard origin maps onto
     * it.
     */
    BlockPos area;
    String fname;
    World world;
    /**
     * Passed through unchanged to CopyMask, which decides with it which source blocks get copied.
     */
    boolean destroyAlsoHakkun = false;
	private final String stageId;

    public LoadTask (BlockPos area, String stageId, String schematic, net.minecraft.world.World world, boolean destroyAlsoHakkun) {
    	this.stageId = stageId;
        this.area = area;
        this.fname = schematic;
        // The Forge world is converted to a WorldEdit world once, at construction, and reused by
        // every run.
        this.world = ForgeWorldEdit.inst.getWorld(world);
        this.destroyAlsoHakkun = destroyAlsoHakkun;
    }

    @Override
    public void run() {
        Profiler.time("LoadStage", "WorldEdit");

        // Adds the extension only when it is absent: "stage1" becomes "stage1.schematic", and
        // "stage1.schematic" is left alone. The field itself is changed, so a later run sees the
        // suffixed name. In cloud mode the name is used only in log messages.
        if (fname.lastIndexOf(".schematic") == -1) {
            fname = fname + ".schematic";
        }
        String filename = fname;
        Vector to = new Vector(area.getX(), area.getY(), area.getZ());
        System.out.println(String.format("%d %d %d", to.getBlockX(), to.getBlockY(), to.getBlockZ()));
        // Same mcedit format that MakeStageTask writes, so schematics it saved can be read back
        // here.
        ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");

        // Streams registered with the Closer are closed together in the finally block, including
        // on early returns and exceptions.
        Closer closer = Closer.create();
        try {
        	InputStream in;
            if (Main.instance.isCloudMode()) {
            	// Either a missing cloud or a missing stage yields null, which is then logged and
            	// ends the task.
            	byte[] schematic = Main.instance.getSchoolCloud().flatMap(c -> c.getStage(stageId)).map(Stage::getSchematic).orElse(null);
            	if (schematic == null) {
            		Logger.info("Schematic for stage " + stageId + " does not exist!");
            		return;
            	}
				in = new ByteArrayInputStream(schematic);
			} else {
	        	File stageFile = new File(new File(FileManager.get().getClassroomConfigFolder(), "stage"), filename);
				if (!stageFile.exists()) {
					Logger.info("Schematic " + filename + " does not exist!");
					return;
				}
				in = closer.register(new FileInputStream(stageFile));
			}
            BufferedInputStream bis = closer.register(new BufferedInputStream(in));
            ClipboardReader reader = format.getReader(bis);

            WorldData worldData = world.getWorldData();
            Clipboard clipboard = reader.read(worldData);
            // The cast depends on the reader returning a cuboid region; a ClassCastException would
            // not be caught by any handler below.
            CuboidRegion region = (CuboidRegion) clipboard.getRegion();
            System.out.println(String.format("pos1 %f %f %f", region.getPos1().getX(), region.getPos1().getY(), region.getPos1().getZ()));
            System.out.println(String.format("pos2 %f %f %f", region.getPos2().getX(), region.getPos2().getY(), region.getPos2().getZ()));
            System.out.println(String.format("area %d", region.getArea()));
            ClipboardHolder holder = new ClipboardHolder(clipboard, worldData);

            Vector from = clipboard.getOrigin();
            // The change limit equals the region's block count. For example, a 10x5x10 schematic
            // allows 500 changes.
            EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, region.getArea());
            CopyMask mask = new CopyMask(editSession, to, from, destroyAlsoHakkun);

            // The paste maps the clipboard origin to "to". Skipping air keeps existing world
            // blocks wherever the schematic holds air.
            ForwardExtentCopy paste = (ForwardExtentCopy) holder.createPaste(editSession, editSession.getWorld().getWorldData())
                    .to(to)
                    .ignoreAirBlocks(true)
                    .build();

            paste.setSourceMask(mask);
            // Entities inside the target area are removed as part of the paste.
            paste.setRemovingEntities(true);
            Operations.complete(paste);
            // Writes any changes the edit session still buffers into the world.
            editSession.flushQueue();
        } catch (FileNotFoundException e) {

            // This handler must stay ahead of the IOException handler, since FileNotFoundException
            // is a subclass and would otherwise be unreachable.
            Logger.info("Schematic " + filename + " does not exist!", e);
        } catch (IOException e) {

            Logger.info("Schematic " + filename + " can not open!", e);
        } catch (WorldEditException e) {
            e.printStackTrace();
        } finally {
            try {
            	// Closing failures are swallowed so that the profiler end call below still runs.
            	closer.close();
            } catch (IOException ignored) {

            }
        }

        Profiler.endTime("LoadStage", "WorldEdit");
    }
}
