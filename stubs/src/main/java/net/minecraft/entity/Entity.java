/*
 * Stand-in for Minecraft 1.12.2's Entity (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * Position, rotation, size, motion (kept, not simulated), riding, names, the Forge data tag and a data manager. An
 * entity lives in a World's entity list once spawned there; the world calls onUpdate each tick.
 */
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    /** world */
    public World field_70170_p;
    /** posX, posY, posZ */
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    /** prevPosX, prevPosY, prevPosZ */
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    /** motionX, motionY, motionZ */
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    /** rotationYaw, rotationPitch */
    public float field_70177_z;
    public float field_70125_A;
    /** prevRotationYaw, prevRotationPitch */
    public float field_70126_B;
    public float field_70127_C;
    /** onGround */
    public boolean field_70122_E;
    /** isDead */
    public boolean field_70128_L;
    /** width, height */
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    /** ticksExisted */
    public int field_70173_aa;
    /** entityUniqueID */
    protected UUID field_96093_i = UUID.randomUUID();
    /** dataManager */
    protected EntityDataManager field_70180_af;

    private static int nextEntityId;
    private final int entityId = nextEntityId++;
    private String customName = "";
    private NBTTagCompound customEntityData;
    private Entity ridingEntity;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(World worldIn) {
        this.field_70170_p = worldIn;
        this.field_70180_af = new EntityDataManager(this);
    }

    /** getEntityId: a number of its own in this server. */
    public int func_145782_y() {
        return entityId;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return field_96093_i;
    }

    /** getEntityWorld */
    public World func_130014_f_() {
        return field_70170_p;
    }

    /** getServer */
    @Nullable
    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    /** getName: the custom name when one is set, else the kind of entity. */
    public String func_70005_c_() {
        return customName.isEmpty() ? getClass().getSimpleName() : customName;
    }

    /** sendMessage: an entity that is no player has nobody to read it. */
    public void func_145747_a(ITextComponent component) {
    }

    /** canUseCommand */
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    /** getPosition: the block the entity stands in. */
    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u + 0.5D, field_70161_v);
    }

    /** getPositionVector */
    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    /** getCustomNameTag */
    public String func_95999_t() {
        return customName;
    }

    /** setCustomNameTag */
    public void func_96094_a(String name) {
        this.customName = name;
    }

    /** Forge: a tag of the mods' own data for this entity. */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) {
            customEntityData = new NBTTagCompound();
        }
        return customEntityData;
    }

    /** getDataManager */
    public EntityDataManager func_184212_Q() {
        return field_70180_af;
    }

    /** setDead */
    public void func_70106_y() {
        this.field_70128_L = true;
    }

    /** setSize */
    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
    }

    /** getEyeHeight */
    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    /** getEntityBoundingBox: width across, height up from the feet. */
    public AxisAlignedBB func_174813_aQ() {
        double half = field_70130_N / 2.0D;
        return new AxisAlignedBB(field_70165_t - half, field_70163_u, field_70161_v - half,
                field_70165_t + half, field_70163_u + field_70131_O, field_70161_v + half);
    }

    /** setPosition */
    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    /** setLocationAndAngles: also the previous position and angles, so nothing is interpolated. */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.field_70126_B = yaw;
        this.field_70127_C = pitch;
        func_70107_b(x, y, z);
    }

    /** moveToBlockPosAndAngles: onto the middle of the block. */
    public void func_174828_a(BlockPos pos, float rotationYawIn, float rotationPitchIn) {
        func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, rotationYawIn, rotationPitchIn);
    }

    /** setPositionAndRotation */
    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        func_70107_b(x, y, z);
    }

    /** setPositionAndUpdate */
    public void func_70634_a(double x, double y, double z) {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    /** addVelocity */
    public void func_70024_g(double x, double y, double z) {
        this.field_70159_w += x;
        this.field_70181_x += y;
        this.field_70179_y += z;
    }

    /** getLookVec: the unit vector the yaw and pitch point along (yaw 0 is south, +z; pitch 90 is down). */
    public Vec3d func_70040_Z() {
        double yaw = Math.toRadians(field_70177_z);
        double pitch = Math.toRadians(field_70125_A);
        return new Vec3d(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getHorizontalFacing: the side the yaw is closest to. */
    public EnumFacing func_174811_aO() {
        return EnumFacing.field_176754_o[MathHelper.func_76128_c(field_70177_z * 4.0F / 360.0F + 0.5D) & 3];
    }

    /** getRotatedYaw: the yaw turned by the rotation. */
    public float func_184229_a(Rotation transformRotation) {
        float yaw = MathHelper.func_76142_g(field_70177_z);
        switch (transformRotation) {
            case CLOCKWISE_90:
                return yaw + 90.0F;
            case COUNTERCLOCKWISE_90:
                return yaw + 270.0F;
            default:
                return yaw;
        }
    }

    /** getRotationYawHead */
    public float func_70079_am() {
        return 0.0F;
    }

    /** setRotationYawHead */
    public void func_70034_d(float yawHead) {
    }

    /** setRenderYawOffset */
    public void func_181013_g(float offset) {
    }

    /** isInWater: the block at the entity's position is a liquid. */
    public boolean func_70090_H() {
        return field_70170_p.func_180495_p(func_180425_c()).func_185904_a().func_76224_d();
    }

    /** canBePushed */
    public boolean func_70104_M() {
        return false;
    }

    /** attackEntityFrom: a plain entity takes no damage. */
    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    /** getDistanceSq to a point */
    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getDistanceSq to an entity */
    public double func_70068_e(Entity entityIn) {
        return func_70092_e(entityIn.field_70165_t, entityIn.field_70163_u, entityIn.field_70161_v);
    }

    /** getDistanceSq to the corner of a block */
    public double func_174818_b(BlockPos pos) {
        return func_70092_e(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** startRiding */
    public boolean func_184220_m(Entity entityIn) {
        if (entityIn == this || ridingEntity != null) {
            return false;
        }
        this.ridingEntity = entityIn;
        entityIn.passengers.add(this);
        return true;
    }

    /** dismountRidingEntity */
    public void func_184210_p() {
        if (ridingEntity != null) {
            ridingEntity.passengers.remove(this);
            ridingEntity = null;
        }
    }

    /** readFromNBT: the custom name and the Forge data tag. */
    public void func_70020_e(NBTTagCompound compound) {
        if (compound.func_74764_b("CustomName")) {
            func_96094_a(compound.func_74779_i("CustomName"));
        }
        if (compound.func_74764_b("ForgeData")) {
            customEntityData = compound.func_74775_l("ForgeData");
        }
    }

    /** onUpdate: called by the world once a tick. */
    public void func_70071_h_() {
        this.field_70169_q = field_70165_t;
        this.field_70167_r = field_70163_u;
        this.field_70166_s = field_70161_v;
        this.field_70126_B = field_70177_z;
        this.field_70127_C = field_70125_A;
        this.field_70173_aa++;
        if (ridingEntity != null) {
            func_70107_b(ridingEntity.field_70165_t, ridingEntity.field_70163_u + ridingEntity.field_70131_O, ridingEntity.field_70161_v);
        }
    }
}
