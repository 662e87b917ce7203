/*
 * Stand-in for Minecraft 1.12.2's World (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * Block states are kept in a map by position; a position with nothing set holds the world's base layer for its
 * height (the flat layers of a flat world, none otherwise) or air. Setting a state replaces the tile entity through
 * the block's Forge hooks (hasTileEntity/createTileEntity); a new tile entity gets its world and position and its
 * onLoad, which waits until the tile entities of the current tick have been ticked. Entities and players are kept
 * in lists; tick() (driven by WorldServer/MinecraftServer) advances the time, ticks ITickable tile entities and the
 * entities, and drops dead entities. No lighting, weather, redstone simulation or rendering. saveBlocks/loadBlocks
 * keep the states that were set, with their tile entities' saved data, in a file across server starts. Forge's
 * events: ChunkEvent.Load when a chunk is first reached, NeighborNotifyEvent when the neighbours of a set block hear.
 */
package net.minecraft.world;

import com.google.common.base.Predicate;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;

public abstract class World implements IBlockAccess {
    /** isRemote: this stand-in is always the server side. */
    public final boolean field_72995_K = false;
    /** loadedEntityList */
    public final List<Entity> field_72996_f = new ArrayList<>();
    /** playerEntities */
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    /** loadedTileEntityList */
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    /** provider */
    public final WorldProvider field_73011_w;

    private final Map<BlockPos, IBlockState> states = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    /** Tile entities created while the loaded ones are being ticked: listed and loaded after that. */
    private final List<TileEntity> addedTileEntities = new ArrayList<>();
    private boolean processingLoadedTiles;
    /** States of the positions nothing was set at, by height (the flat layers), or none. */
    protected IBlockState[] baseLayers = new IBlockState[0];

    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final MapStorage perWorldStorage;
    private final WorldInfo worldInfo;
    protected BlockPos spawnPoint = new BlockPos(0, 64, 0);
    private long worldTime;
    private boolean spawnHostileMobs = true;
    private boolean spawnPeacefulMobs = true;

    protected World(int dimension, File saveDirectory) {
        this.field_73011_w = new WorldProvider(dimension);
        this.perWorldStorage = new MapStorage(new File(saveDirectory, "data"));
        this.worldInfo = new WorldInfo(saveDirectory.getName());
    }

    // ---- blocks -------------------------------------------------------------------------------------------------

    /** Forge: the keys of the chunks loaded so far; a chunk is loaded (ChunkEvent.Load) when first reached. */
    private final Set<Long> loadedChunks = ConcurrentHashMap.newKeySet();
    /** Forge's captured block snapshots: while not null, the state each position held before it was first set. */
    public Map<BlockPos, IBlockState> capturedStates;

    /** getBlockState */
    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        if (loadedChunks.add(((long) (pos.func_177958_n() >> 4) << 32) | ((pos.func_177952_p() >> 4) & 0xFFFFFFFFL))) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
        }
        IBlockState state = states.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.func_177956_o();
        if (y >= 0 && y < baseLayers.length) {
            return baseLayers[y];
        }
        return Blocks.field_150350_a.func_176223_P();
    }

    /** isAirBlock */
    @Override
    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_177230_c() == Blocks.field_150350_a;
    }

    /** setBlockState with flags: 1 notifies the neighbours, 2 would update clients (nothing to do here). */
    public boolean func_180501_a(BlockPos pos, IBlockState newState, int flags) {
        if (!func_175701_a(pos)) {
            return false;
        }
        IBlockState oldState = func_180495_p(pos);
        if (oldState == newState) {
            return false;
        }
        Block oldBlock = oldState.func_177230_c();
        Block newBlock = newState.func_177230_c();
        if (capturedStates != null) {
            capturedStates.putIfAbsent(pos, oldState);
        }
        states.put(pos, newState);
        if (oldBlock != newBlock) {
            oldBlock.func_180663_b(this, pos, oldState);
        }
        TileEntity old = tileEntities.get(pos);
        if (old != null && old.shouldRefresh(this, pos, oldState, newState)) {
            removeTileEntity(pos);
        }
        if (newBlock.hasTileEntity(newState) && !tileEntities.containsKey(pos)) {
            TileEntity created = newBlock.createTileEntity(this, newState);
            if (created != null) {
                addTileEntity(pos, created);
            }
        }
        if ((flags & 1) != 0) {
            func_175685_c(pos, newBlock, true);
        }
        return true;
    }

    /** setBlockState */
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    /** setBlockToAir */
    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** destroyBlock: the block becomes air; with dropBlock, what it drops lies at the middle of its position. */
    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        IBlockState state = func_180495_p(pos);
        if (state.func_177230_c() == Blocks.field_150350_a) {
            return false;
        }
        if (dropBlock) {
            for (ItemStack drop : state.func_177230_c().getDrops(this, pos, state, 0)) {
                func_72838_d(new EntityItem(this, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, drop));
            }
        }
        return func_175698_g(pos);
    }

    /** isBlockLoaded: every valid position counts as loaded. */
    public boolean func_175667_e(BlockPos pos) {
        return func_175701_a(pos);
    }

    /** isBlockModifiable: no spawn protection here, so every position. */
    public boolean func_175660_a(EntityPlayer player, BlockPos pos) {
        return true;
    }

    /** getWorldInfo */
    public WorldInfo func_72912_H() {
        return worldInfo;
    }

    /** isOutsideBuildHeight */
    public boolean func_189509_E(BlockPos pos) {
        return pos.func_177956_o() < 0 || pos.func_177956_o() >= 256;
    }

    /** isValid */
    public boolean func_175701_a(BlockPos pos) {
        return !func_189509_E(pos) && Math.abs(pos.func_177958_n()) < 30000000 && Math.abs(pos.func_177952_p()) < 30000000;
    }

    /** getHeight */
    public int func_72800_K() {
        return 256;
    }

    /** notifyNeighborsOfStateChange: each of the six neighbours hears of the change (unless Forge's NeighborNotifyEvent is canceled). */
    public void func_175685_c(BlockPos pos, Block blockType, boolean updateObservers) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, func_180495_p(pos)))) {
            return;
        }
        for (EnumFacing facing : EnumFacing.values()) {
            neighborChanged(pos.func_177972_a(facing), blockType, pos);
        }
    }

    /** notifyNeighborsOfStateExcept */
    public void func_175695_a(BlockPos pos, Block blockType, EnumFacing skipSide) {
        for (EnumFacing facing : EnumFacing.values()) {
            if (facing != skipSide) {
                neighborChanged(pos.func_177972_a(facing), blockType, pos);
            }
        }
    }

    private void neighborChanged(BlockPos pos, Block blockIn, BlockPos fromPos) {
        IBlockState state = func_180495_p(pos);
        state.func_177230_c().func_189540_a(state, this, pos, blockIn, fromPos);
    }

    /** notifyBlockUpdate: tells clients to redraw; there are none. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    /** updateComparatorOutputLevel: there are no comparators to tell. */
    public void func_175666_e(BlockPos pos, Block blockIn) {
    }

    /** checkLight: no lighting is kept. */
    public boolean func_175664_x(BlockPos pos) {
        return true;
    }

    /** getRedstonePower: the weak power the block at pos gives the block it is asked from (facing points from that block to pos). */
    public int func_175651_c(BlockPos pos, EnumFacing facing) {
        IBlockState state = func_180495_p(pos);
        return state.func_177230_c().func_180656_a(state, this, pos, facing);
    }

    /** getCollisionBoxes: the full-block boxes of the blocks that block movement inside aabb. */
    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entityIn, AxisAlignedBB aabb) {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        forEachBlockIn(aabb, (pos, state) -> {
            if (state.func_185904_a().func_76230_c()) {
                boxes.add(new AxisAlignedBB(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1));
            }
        });
        return boxes;
    }

    /** containsAnyLiquid */
    public boolean func_72953_d(AxisAlignedBB bb) {
        boolean[] found = {false};
        forEachBlockIn(bb, (pos, state) -> found[0] |= state.func_185904_a().func_76224_d());
        return found[0];
    }

    private void forEachBlockIn(AxisAlignedBB bb, java.util.function.BiConsumer<BlockPos, IBlockState> action) {
        int x0 = (int) Math.floor(bb.field_72340_a), x1 = (int) Math.ceil(bb.field_72336_d);
        int y0 = (int) Math.floor(bb.field_72338_b), y1 = (int) Math.ceil(bb.field_72337_e);
        int z0 = (int) Math.floor(bb.field_72339_c), z1 = (int) Math.ceil(bb.field_72334_f);
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    action.accept(pos, func_180495_p(pos));
                }
            }
        }
    }

    /**
     * rayTraceBlocks: walks from start to end in small steps and returns the first position whose block is neither
     * air nor a liquid, with the face the ray entered by; null when the ray meets no such block.
     */
    @Nullable
    public RayTraceResult func_72933_a(Vec3d start, Vec3d end) {
        double dx = end.field_72450_a - start.field_72450_a;
        double dy = end.field_72448_b - start.field_72448_b;
        double dz = end.field_72449_c - start.field_72449_c;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(length / 0.05D));
        BlockPos previous = new BlockPos(start.field_72450_a, start.field_72448_b, start.field_72449_c);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3d point = new Vec3d(start.field_72450_a + dx * t, start.field_72448_b + dy * t, start.field_72449_c + dz * t);
            BlockPos pos = new BlockPos(point.field_72450_a, point.field_72448_b, point.field_72449_c);
            IBlockState state = func_180495_p(pos);
            if (state.func_177230_c() != Blocks.field_150350_a && !state.func_185904_a().func_76224_d()) {
                EnumFacing face = EnumFacing.UP;
                for (EnumFacing facing : EnumFacing.values()) {
                    if (pos.func_177972_a(facing).equals(previous)) {
                        face = facing;
                    }
                }
                return new RayTraceResult(point, face, pos);
            }
            previous = pos;
        }
        return null;
    }

    // ---- tile entities ------------------------------------------------------------------------------------------

    /** getTileEntity */
    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(pos);
    }

    private void addTileEntity(BlockPos pos, TileEntity tileEntity) {
        tileEntity.func_145834_a(this);
        tileEntity.func_174878_a(pos);
        tileEntities.put(pos, tileEntity);
        if (processingLoadedTiles) {
            addedTileEntities.add(tileEntity);
        } else {
            field_147482_g.add(tileEntity);
            tileEntity.onLoad();
        }
    }

    private void removeTileEntity(BlockPos pos) {
        TileEntity tileEntity = tileEntities.remove(pos);
        if (tileEntity != null) {
            tileEntity.func_145843_s();
            field_147482_g.remove(tileEntity);
            addedTileEntities.remove(tileEntity);
        }
    }

    // ---- saving -------------------------------------------------------------------------------------------------

    /**
     * Writes the block states set in this world (block name and meta) with the saved data of their tile entities to
     * the file, as NBT text.
     */
    public void saveBlocks(File file) throws IOException {
        NBTTagCompound all = new NBTTagCompound();
        for (Map.Entry<BlockPos, IBlockState> entry : states.entrySet()) {
            BlockPos pos = entry.getKey();
            Block block = entry.getValue().func_177230_c();
            NBTTagCompound saved = new NBTTagCompound();
            saved.func_74768_a("x", pos.func_177958_n());
            saved.func_74768_a("y", pos.func_177956_o());
            saved.func_74768_a("z", pos.func_177952_p());
            saved.func_74778_a("block", block.getRegistryName().toString());
            saved.func_74768_a("meta", block.func_176201_c(entry.getValue()));
            TileEntity tileEntity = tileEntities.get(pos);
            if (tileEntity != null) {
                saved.func_74782_a("tileEntity", tileEntity.func_189515_b(new NBTTagCompound()));
            }
            all.func_74782_a(Integer.toString(all.func_150296_c().size()), saved);
        }
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads back what saveBlocks wrote, as chunks are loaded: each state is set without notifying anything, and a
     * tile entity made by the block reads its saved data before it joins the world (and gets its onLoad).
     */
    public void loadBlocks(File file) throws IOException, NBTException {
        if (!file.isFile()) {
            return;
        }
        NBTTagCompound all = JsonToNBT.func_180713_a(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String key : all.func_150296_c()) {
            NBTTagCompound saved = all.func_74775_l(key);
            BlockPos pos = new BlockPos(saved.func_74762_e("x"), saved.func_74762_e("y"), saved.func_74762_e("z"));
            Block block = Block.field_149771_c.getValue(new ResourceLocation(saved.func_74779_i("block")));
            IBlockState state = block.func_176203_a(saved.func_74762_e("meta"));
            states.put(pos, state);
            if (saved.func_74764_b("tileEntity") && block.hasTileEntity(state)) {
                TileEntity tileEntity = block.createTileEntity(this, state);
                if (tileEntity != null) {
                    tileEntity.func_145834_a(this);
                    tileEntity.func_145839_a(saved.func_74775_l("tileEntity"));
                    addTileEntity(pos, tileEntity);
                }
            }
        }
    }

    // ---- entities and players -----------------------------------------------------------------------------------

    /** spawnEntity */
    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        if (!field_72996_f.contains(entity)) {
            field_72996_f.add(entity);
        }
        if (entity instanceof EntityPlayer && !field_73010_i.contains(entity)) {
            field_73010_i.add((EntityPlayer) entity);
        }
        return true;
    }

    /** getEntities */
    public <T extends Entity> List<T> func_175644_a(Class<? extends T> entityType, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            if (entityType.isInstance(entity) && filter.apply(entityType.cast(entity))) {
                result.add(entityType.cast(entity));
            }
        }
        return result;
    }

    /** getPlayers */
    public <T extends Entity> List<T> func_175661_b(Class<? extends T> playerType, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (EntityPlayer player : new ArrayList<>(field_73010_i)) {
            if (playerType.isInstance(player) && filter.apply(playerType.cast(player))) {
                result.add(playerType.cast(player));
            }
        }
        return result;
    }

    /** getEntitiesWithinAABB */
    public <T extends Entity> List<T> func_72872_a(Class<? extends T> classEntity, AxisAlignedBB bb) {
        return func_175644_a(classEntity, entity -> entity.func_174813_aQ().func_72326_a(bb));
    }

    /** getPlayerEntityByUUID */
    @Nullable
    public EntityPlayer func_152378_a(UUID uuid) {
        for (EntityPlayer player : field_73010_i) {
            if (uuid.equals(player.func_110124_au())) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerEntityByName */
    @Nullable
    public EntityPlayer func_72924_a(String name) {
        for (EntityPlayer player : field_73010_i) {
            if (name.equals(player.func_70005_c_())) {
                return player;
            }
        }
        return null;
    }

    /** getClosestPlayer within distance (any distance when negative) that passes the predicate. */
    @Nullable
    public EntityPlayer func_190525_a(double x, double y, double z, double distance, Predicate<Entity> predicate) {
        EntityPlayer closest = null;
        double best = -1.0D;
        for (EntityPlayer player : field_73010_i) {
            if (!predicate.apply(player)) {
                continue;
            }
            double d = player.func_70092_e(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (best == -1.0D || d < best)) {
                best = d;
                closest = player;
            }
        }
        return closest;
    }

    // ---- sounds and particles: heard and seen by clients only ---------------------------------------------------

    /** playSound at a block */
    public void func_184133_a(@Nullable EntityPlayer player, BlockPos pos, SoundEvent soundIn, SoundCategory category, float volume, float pitch) {
    }

    /** playSound at a point */
    public void func_184148_a(@Nullable EntityPlayer player, double x, double y, double z, SoundEvent soundIn, SoundCategory category, float volume, float pitch) {
    }

    /** spawnParticle */
    public void func_175688_a(EnumParticleTypes particleType, double xCoord, double yCoord, double zCoord, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
    }

    // ---- world state --------------------------------------------------------------------------------------------

    /** getMinecraftServer */
    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    /** getGameRules */
    public GameRules func_82736_K() {
        return gameRules;
    }

    /** getScoreboard */
    public Scoreboard func_96441_U() {
        return scoreboard;
    }

    /** Forge: the saved data of this world (kept in the world folder's data directory). */
    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    /** getSpawnPoint */
    public BlockPos func_175694_M() {
        return spawnPoint;
    }

    /** getWorldTime */
    public long func_72820_D() {
        return worldTime;
    }

    /** isDaytime */
    public boolean func_72935_r() {
        return worldTime % 24000L < 12000L;
    }

    /** isRaining: this stand-in has no weather. */
    public boolean func_72896_J() {
        return false;
    }

    /** isThundering: no weather. */
    public boolean func_72911_I() {
        return false;
    }

    /** isRainingAt: no weather. */
    public boolean func_175727_C(BlockPos strikePosition) {
        return false;
    }

    /** setAllowedSpawnTypes */
    public void func_72891_a(boolean hostile, boolean peaceful) {
        this.spawnHostileMobs = hostile;
        this.spawnPeacefulMobs = peaceful;
    }

    /** getDifficultyForLocation */
    public DifficultyInstance func_175649_E(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- ticking ------------------------------------------------------------------------------------------------

    /**
     * One world tick: the time advances (when doDaylightCycle is on), the ITickable tile entities tick (tile
     * entities created meanwhile are loaded afterwards), then the living entities tick and the dead ones leave.
     */
    public void tick() {
        if (gameRules.func_82766_b("doDaylightCycle")) {
            worldTime++;
        }
        processingLoadedTiles = true;
        for (TileEntity tileEntity : new ArrayList<>(field_147482_g)) {
            if (!tileEntity.func_145837_r() && tileEntity instanceof ITickable) {
                ((ITickable) tileEntity).func_73660_a();
            }
        }
        processingLoadedTiles = false;
        List<TileEntity> added = new ArrayList<>(addedTileEntities);
        addedTileEntities.clear();
        for (TileEntity tileEntity : added) {
            if (!tileEntity.func_145837_r()) {
                field_147482_g.add(tileEntity);
                tileEntity.onLoad();
            }
        }
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            if (!entity.field_70128_L) {
                entity.func_70071_h_();
            }
            if (entity.field_70128_L) {
                field_72996_f.remove(entity);
                field_73010_i.remove(entity);
            }
        }
    }
}
