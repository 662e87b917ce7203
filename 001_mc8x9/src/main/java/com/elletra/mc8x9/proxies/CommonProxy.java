/*
 * Default proxy, whose methods ClientProxy overrides on the client. It registers entities and tile
 * entities at pre-init, and answers player, world-name, world and address queries from the server
 * that FMLCommonHandler holds. Client-only effects are left as empty methods. It also builds model
 * joints through a private ModelBlockAnimation subclass, whose inner MyMBJoint derives an inverse
 * bind pose from a block part's field_178237_d when present.
 */
package com.elletra.mc8x9.proxies;

import com.google.common.collect.ImmutableMap;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.init.Entities;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.util.ServerUtils;

import java.util.Optional;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;

import net.minecraft.client.renderer.block.model.BlockPart;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.model.animation.ModelBlockAnimation;
import net.minecraftforge.common.animation.ITimeValue;
import net.minecraftforge.common.model.TRSRTransformation;
import net.minecraftforge.common.model.animation.IAnimationStateMachine;
import net.minecraftforge.common.model.animation.IJoint;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonProxy {
    public void preInit(){
        Entities.registerEntities();
        Blocks.registerTileEntities();
    }

    public void init(){
    }

    public EntityPlayer getEntityPlayerInstance(){
        // Returns null on this side; only ClientProxy supplies a player.
        return null;
    }

    public String getServerAddress() {
        return ServerUtils.getHostname();
    }

    public String getWorldName() {
        // Reads from the server instance held by FMLCommonHandler, so it requires that a server is
        // running.
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_71273_Y();
    }

    public World getWorld() {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_();
    }

    /**
     * These effect hooks do nothing here; ClientProxy overrides the ones it needs.
     */
    public void clearChatMessages(boolean clear) {
    }

    public void runAnimation(BlockPos tePos, TileEntityHakkun.HakkunAnimation animation) {
    }

    public void showCrabMessage(BlockPos pos, String text) {
    }

    public void showPerticle(BlockPos pos, int type, float metas) {

    }

    public IAnimationStateMachine load(ResourceLocation location, ImmutableMap<String, ITimeValue> parameters) {
        return null;
    }

    /**
     * Empty, and ClientProxy does not override it, so it has no effect in either proxy.
     */
    public void setHakkunState(BlockPos blockPos, String state) {

    }

    public Optional<IJoint> createMbJoin(String name, BlockPart part) {
        return Optional.of(mbJointCreater.createMbJoin(name, part));
    }

    /**
     * Created with each proxy; the superclass is constructed with null arguments, and the object
     * serves as the enclosing instance that the inner MyMBJoint class requires.
     */
    private MBJointCreater mbJointCreater = new MBJointCreater();

    private class MBJointCreater extends ModelBlockAnimation {
        public MBJointCreater() {
            super(null, null);
        }

        public IJoint createMbJoin(String name, BlockPart part) {
            return new MyMBJoint(name, part);
        }


        class MyMBJoint extends MBJoint {
            private final TRSRTransformation invBindPose;

            public MyMBJoint(String name, BlockPart part) {
                super(name);
                // A part with no field_178237_d gets the identity transform as its inverse bind
                // pose.
                if (part.field_178237_d != null) {
                    float x = 0.0F;
                    float y = 0.0F;
                    float z = 0.0F;
                    switch(part.field_178237_d.field_178342_b) {
                        case X:
                            x = 1.0F;
                        case Y:
                            y = 1.0F;
                        case Z:
                            z = 1.0F;
                            break;
                    }

                    Quat4f rotation = new Quat4f();
                    rotation.set(new AxisAngle4f(x, y, z, 0.0F));
                    // The transform combining field_178344_a's translation with the rotation is
                    // turned into a matrix and inverted in place, so invBindPose holds the inverse
                    // of that transform.
                    Matrix4f m = (new TRSRTransformation(TRSRTransformation.toVecmath(part.field_178237_d.field_178344_a), rotation, null, null)).getMatrix();
                    m.invert();
                    this.invBindPose = new TRSRTransformation(m);
                } else {
                    this.invBindPose = TRSRTransformation.identity();
                }

            }

            public TRSRTransformation getInvBindPose() {
                return this.invBindPose;
            }
        }
    }
}
