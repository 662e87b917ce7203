/*
 * Takes a snapshot of a cube around a manipulator into a WorldEdit clipboard held in a
 * LocalSession, and pastes it back later to restore an area. makeSession must run first, because
 * rollback takes the session it returned, passed as a plain Object. save and load move a clipboard
 * to and from a file in the "cache" source folder in mcedit format.
 */
package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.util.ServerUtils;
import com.mojang.authlib.GameProfile;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.forge.ForgeWorld;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.util.io.Closer;
import com.sk89q.worldedit.world.registry.WorldData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class WorldEditorManager {

	/**
	 * Block limit given to every EditSession this class creates.
	 */
	private static final int MAX_BLOCKS = 27000;
    
	private Vector toVector(BlockPos pos) {
		return new Vector(pos.func_177958_n(),pos.func_177956_o(),  pos.func_177952_p());
	}
	
	/**
	 * Builds a BaseBlock from the block's numeric id and the metadata of its default state.
	 */
	private BaseBlock getBlock(Block block) {
    	IBlockState state = block.func_176223_P();
    	return new BaseBlock(Block.func_149682_b(block), state.func_177230_c().func_176201_c(state));
    }

	public LocalSession makeSession(BlockManipulator manipulator)  {
		
		
		// pos1 is 32 blocks along the facing, 32 to one side and 32 up; pos2 mirrors it with the
		// opposite facing, the other side and 32 down. Facing north at (0,64,0), pos1 is
		// (32,96,-32) and pos2 is (-32,32,32), a 65x65x65 box centred on the manipulator.
		BlockPos pos1 = manipulator.getPosRawSafe()
				.func_177967_a(manipulator.getFacingRaw(), 32)
				.func_177967_a(manipulator.getFacingRaw().func_176746_e(), 32).func_177982_a(0, 32, 0);
		
		BlockPos pos2 = manipulator.getPosRawSafe()
				.func_177967_a(manipulator.getFacingRaw().func_176734_d(), 32)
				.func_177967_a(manipulator.getFacingRaw().func_176734_d().func_176746_e(), 32).func_177982_a(0, -32, 0);


		
		// The fake player gets a fresh random profile id on each call and is used only to get a
		// session from ForgeWorldEdit.
		Fake8x9Player player = new Fake8x9Player((WorldServer) manipulator.getWorldRaw(), manipulator, new GameProfile(UUID.randomUUID(), "hello"));
		ForgeWorldEdit forgeWorldEdit = ForgeWorldEdit.inst;
		WorldEdit worldEdit = WorldEdit.getInstance();
		LocalSession localSession = forgeWorldEdit.getSession(player);
		
		try {
			com.sk89q.worldedit.EditSession editSession = worldEdit.getEditSessionFactory().getEditSession(forgeWorldEdit.getWorld(player.func_130014_f_()), MAX_BLOCKS);
			
			// The mask, set as the copy's source mask, limits the copy to the pos1-pos2 box.
			BlockMask mask = new BlockMask(editSession, new AxisAlignedBB(pos1, pos2));
			CuboidRegionSelector selector = new CuboidRegionSelector(forgeWorldEdit.getWorld(player.func_130014_f_()), toVector(pos1), toVector(pos2));
			Region region = selector.getRegion();
			selector.learnChanges();
			Clipboard clipboard = new BlockArrayClipboard(selector.getRegion());
			// The clipboard's origin is the manipulator position and the copy keeps the region's
			// minimum point, so pasting back at this origin puts blocks at their old coordinates.
			clipboard.setOrigin(toVector(manipulator.getPosRawSafe()));
			BlockExtentCopy copy = new BlockExtentCopy(editSession, region, clipboard, region.getMinimumPoint());
			copy.setSourceMask(mask);
			
			Operations.completeLegacy(copy);
			
			localSession.setClipboard(new ClipboardHolder(clipboard, editSession.getWorld().getWorldData()));
			return localSession;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Restores the blocks between min and max from the clipboard stored in the given session.
	 * 
	 * @param world the world to paste into
	 * @param session the LocalSession holding the clipboard
	 * @param min one corner of the area to restore
	 * @param max the other corner of the area to restore
	 * @return true if the paste completed
	 */
	public boolean rollback(World world, Object session, BlockPos min, BlockPos max) {
		
		
		// A null session, or an object that is not a LocalSession, returns false without touching
		// the world.
		if(session != null) {
			if (session instanceof LocalSession) {
				ForgeWorldEdit forgeWorldEdit = ForgeWorldEdit.inst;
				LocalSession localSession = (LocalSession) session;
				WorldEdit worldEdit = WorldEdit.getInstance();
				com.sk89q.worldedit.EditSession editSession = worldEdit.getEditSessionFactory().getEditSession(forgeWorldEdit.getWorld(world), MAX_BLOCKS);
				// The source mask is the min-max box grown by one block on every side.
				BlockMask mask = new BlockMask(editSession, new AxisAlignedBB(min, max).func_186662_g(1.0d));
				try {
				
					ClipboardHolder holder = localSession.getClipboard();
					Clipboard clipboard = holder.getClipboard();
					Vector to = clipboard.getOrigin();

					// Air is not ignored, so blocks placed after the snapshot are overwritten with
					// air inside the mask, and entities are removed as well.
					com.sk89q.worldedit.function.operation.ForwardExtentCopy paste = (ForwardExtentCopy) holder.createPaste(editSession, editSession.getWorld().getWorldData()).to(to).ignoreAirBlocks(false).build();
					paste.setSourceMask(mask);
					paste.setRemovingEntities(true);
					Operations.completeLegacy(paste);
					// Queued changes are flushed before reporting success.
					editSession.flushQueue();
					return true;
					
				}catch(Exception ignore) {
					ignore.printStackTrace();
					return false;
				}

			}
		}
		return false;
	}

	/**
	 * Writes the holder's clipboard to the named file under the cache folder and creates missing
	 * parent folders. Write errors propagate, while errors on close are ignored.
	 */
	public void save(ClipboardHolder holder, String filename) throws Exception {
		File f = new File(ServerUtils.getSourceFolder("cache"), filename);

		Closer closer = Closer.create();
		try {


		
			// The same "mcedit" alias is used in load, so saved files read back in the same
			// format.
			ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");


			File parent = f.getParentFile();
			if (parent != null && !parent.exists()) {
				if (!parent.mkdirs()) {
					throw new Exception("Could not create folder for schematics!");
				}
			}

			Clipboard clipboard = holder.getClipboard();
			FileOutputStream fos = closer.register(new FileOutputStream(f));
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

	/**
	 * Reads the named cache file into a clipboard using the manipulator world's data. It throws
	 * when the file is missing.
	 */
	public ClipboardHolder load(BlockManipulator manipulator, String filename) throws Exception {

		File f = new File(ServerUtils.getSourceFolder("cache"), filename);
		if (!f.exists()) {
			throw new Exception("Schematic " + filename + " does not exist!");
		}
		
		WorldEdit.getInstance();
		ForgeWorldEdit forgeWorldEdit = ForgeWorldEdit.inst;
		ForgeWorld world = forgeWorldEdit.getWorld(manipulator.getWorldRaw());
		ClipboardFormat format = ClipboardFormat.findByAlias("mcedit");



		Closer closer = Closer.create();
		
	
	
		
		try {
			FileInputStream fis = closer.register(new FileInputStream(f));
			BufferedInputStream bis = closer.register(new BufferedInputStream(fis));
			// The reader is not registered with the closer; closing the registered streams ends
			// the read.
			ClipboardReader reader = format.getReader(bis);


			WorldData worldData = world.getWorldData();
			Clipboard clipboard = reader.read(worldData);


			return new ClipboardHolder(clipboard, worldData);



		} finally {
			try {
				closer.close();
				
			} catch (IOException e) {
				
			}
		}
		
	}

	
}
