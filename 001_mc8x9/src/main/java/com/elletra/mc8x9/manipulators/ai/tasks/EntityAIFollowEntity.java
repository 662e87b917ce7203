/*
 * Moves a ground-navigating living entity toward whatever the IEntityControl names as its follow
 * target. When a path cannot be made and the target is far away, it teleports the entity next to
 * the target. The task starts when a target exists, is not a player for whom func_175149_v holds,
 * and is at least the minimum distance away. It keeps running while the navigator is busy and the
 * target is beyond the maximum distance. Start saves the entity's water path cost and sets it to
 * zero, and reset clears the path and restores the saved cost, so reset relies on start having run
 * first.
 */
package com.elletra.mc8x9.manipulators.ai.tasks;

import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.manipulators.ai.IEntityControl;

import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class EntityAIFollowEntity extends EntityAIBase {

    private final double followSpeed;
    private final PathNavigate petPathfinder;
    private final double minDistSq;
    private final double maxDistSq;
    private final EntityLiving theEntity;
    private final IEntityControl theControlledEntity;
    private World world;
    private int timeToRecalcPath;
    private float oldWaterCost;

    public EntityAIFollowEntity(EntityLiving theEntity, double followSpeed, float minDist, float maxDist, IEntityControl theControlledEntity) {
        this.theEntity = theEntity;
        this.theControlledEntity = theControlledEntity;
        this.world = theEntity.field_70170_p;
        this.followSpeed = followSpeed;
        this.petPathfinder = theEntity.func_70661_as();
        // Both limits are squared once here because they are compared with func_70068_e. For
        // example, a minDist of 2 gives a minDistSq of 4.
        this.minDistSq = minDist * minDist;
        this.maxDistSq = maxDist * maxDist;
        this.func_75248_a(3);
        // Any navigator other than PathNavigateGround makes construction fail with
        // IllegalArgumentException.
        if (!(theEntity.func_70661_as() instanceof PathNavigateGround)) {
            throw new IllegalArgumentException("Unsupported mob type for FollowOwnerGoal");
        }
    }

    private EntityLivingBase getFollowed() {
        // The control's follow target wraps an EntityLivingBase or null; any other type throws
        // ClassCastException here.
        return (EntityLivingBase) ((EntityAdapter) theControlledEntity.getFollowTarget()).value;
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase theFollowed = this.getFollowed();

        if (theFollowed == null) {
            return false;
        } else if (theFollowed instanceof EntityPlayer && ((EntityPlayer) theFollowed).func_175149_v()) {
            return false;
        } else if (theEntity.func_70068_e(theFollowed) < this.minDistSq) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase theFollowed = this.getFollowed();
        if (theFollowed == null) {
            return false;
        }
        // The thresholds differ: starting needs at least minDistSq, but continuing needs
        // func_75500_f to be false and the distance to be strictly above maxDistSq.
        if (!this.petPathfinder.func_75500_f() && theEntity.func_70068_e(theFollowed) > this.maxDistSq) {
            return true;
        }
        return false;
    }

    @Override
    public void func_75249_e() {
        // Zero makes the first update's pre-decrement reach -1, so a path is requested on that
        // first update.
        this.timeToRecalcPath = 0;
        this.oldWaterCost = theEntity.func_184643_a(PathNodeType.WATER);
        theEntity.func_184644_a(PathNodeType.WATER, 0.0F);
    }

    @Override
    public void func_75251_c() {
        this.petPathfinder.func_75499_g();
        theEntity.func_184644_a(PathNodeType.WATER, this.oldWaterCost);
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase theFollowed = this.getFollowed();
        if (theFollowed == null) {
            return;
        }
        theEntity.func_70671_ap().func_75651_a(theFollowed, 10.0F, (float) theEntity.func_70646_bf());

        // After the first request, a new path is requested once every 10 updates.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 10;
            if (!this.petPathfinder.func_75497_a(theFollowed, this.followSpeed)) {
                // The teleport fallback runs only when the path request returned false,
                // func_110167_bD is false, and func_70068_e is at least 144.0.
                if (!theEntity.func_110167_bD() && theEntity.func_70068_e(theFollowed) >= 144.0D) {
                    // The base corner sits two blocks back from the target's floored X and Z, so
                    // offsets 0 to 4 span a 5x5 square centred on the target. For example, a
                    // target X of 10.7 floors to 10, giving a base of 8 and candidates 8 to 12.
                    int baseX = MathHelper.func_76128_c(theFollowed.field_70165_t) - 2;
                    int baseZ = MathHelper.func_76128_c(theFollowed.field_70161_v) - 2;
                    int baseY = MathHelper.func_76128_c(theFollowed.func_174813_aQ().field_72338_b);

                    for (int offsetX = 0; offsetX <= 4; ++offsetX) {
                        for (int offsetZ = 0; offsetZ <= 4; ++offsetZ) {
                            // Only the 16 border cells of the square qualify, because the inner
                            // 3x3 (offsets 1 to 3 on both axes) is skipped. The scan runs X outer
                            // and Z inner, and the first cell that matches wins.
                            if ((offsetX < 1 || offsetZ < 1 || offsetX > 3 || offsetZ > 3) && this.isTeleportFriendlyBlock(baseX, baseZ, baseY, offsetX, offsetZ)) {
                                // The entity is placed at the cell's centre (+0.5) at the target's
                                // floored foot height, keeping its yaw and pitch. Its path is then
                                // cleared.
                                theEntity.func_70012_b((baseX + offsetX + 0.5F),
                                        baseY,
                                        (baseZ + offsetZ + 0.5F),
                                        theEntity.field_70177_z, theEntity.field_70125_A
                                );
                                this.petPathfinder.func_75499_g();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The arguments come in the order x, z, y, then the two offsets, matching the call above. A
     * cell qualifies when three things hold: the block under it reports a SOLID shape for DOWN via
     * func_193401_d, that state's func_189884_a accepts the entity, and func_175623_d holds for
     * both positions above that block.
     */
    private boolean isTeleportFriendlyBlock(int x, int z, int y, int xp, int zp) {
        BlockPos blockpos = new BlockPos(x + xp, y - 1, z + zp);
        IBlockState iblockstate = this.world.func_180495_p(blockpos);
        return iblockstate.func_193401_d(this.world, blockpos, EnumFacing.DOWN) == BlockFaceShape.SOLID && iblockstate.func_189884_a(theEntity) && this.world.func_175623_d(blockpos.func_177984_a()) && this.world.func_175623_d(blockpos.func_177981_b(2));
    }
}
