/*
 * Client-side proxy. It extends the shared startup with renderer and input-handler registration,
 * and answers player, world and server queries from the running Minecraft client. It also carries
 * tile-entity effects, namely animations, said messages and note particles, to TileEntityHakkun
 * instances in the client world. The methods marked SideOnly(Side.CLIENT) are removed by Forge
 * when the class is loaded on a dedicated server.
 */
package com.elletra.mc8x9.proxies;

import com.google.common.collect.ImmutableMap;
import com.elletra.mc8x9.client.FrozenStudentInput;
import com.elletra.mc8x9.client.Renderers;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.init.Entities;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.util.ServerUtils;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.block.model.BlockPart;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.animation.ITimeValue;
import net.minecraftforge.common.model.animation.IAnimationStateMachine;
import net.minecraftforge.common.model.animation.IJoint;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        // Repeats CommonProxy.preInit's two registrations instead of calling super, so a change to
        // those must be made in both proxies.
        Entities.registerEntities();
        Blocks.registerTileEntities();
        Renderers.register();
        // Registering the Class object subscribes FrozenStudentInput's static event handlers on
        // the Forge bus.
        MinecraftForge.EVENT_BUS.register(FrozenStudentInput.class);
    }

    @Override
    public void init(){
    }

    @SideOnly(Side.CLIENT)
    @Override
    public EntityPlayer getEntityPlayerInstance(){
        return Minecraft.func_71410_x().field_71439_g;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public String getServerAddress() {
        ServerData serverData = Minecraft.func_71410_x().func_147104_D();
        if(serverData != null) {
            // Everything before the first colon is returned, e.g. "host:25565" gives "host"; pos
            // must be above 0, so a value with no colon, or one starting with a colon, comes back
            // whole.
            int pos = serverData.field_78845_b.indexOf(':');
            if(pos > 0) {
                return serverData.field_78845_b.substring(0, pos);
            } else {
                return serverData.field_78845_b;
            }
        } else {
            // With no server data, the hostname from ServerUtils is used, as CommonProxy does.
            return ServerUtils.getHostname();
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public String getWorldName() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // When FMLCommonHandler holds no server instance, the name is read from the client's own
        // world instead of the server.
        if(server == null) {
            return Minecraft.func_71410_x().field_71441_e.func_72912_H().func_76065_j();
        }
        return server.func_71221_J();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public World getWorld() {
        return Minecraft.func_71410_x().field_71441_e;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void clearChatMessages(boolean clear) {
        Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146231_a(false);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void runAnimation(BlockPos tePos, TileEntityHakkun.HakkunAnimation animation) {
        Minecraft client = FMLClientHandler.instance().getClient();

        // The tile-entity lookup is deferred into a lambda handed to func_152344_a, so the world
        // and block are read when that lambda runs rather than at call time.
        client.func_152344_a(() -> {
            World world = client.field_71441_e;
            TileEntity te = world.func_175625_s(tePos);
            // A missing or different tile entity at the position is only logged to stdout; the
            // animation is dropped.
            if(te instanceof TileEntityHakkun) {
                ((TileEntityHakkun)te).runAnimation(animation);
            } else {
                System.out.println("Received RunAnimationMessage but there is no TileEntityHakkun at: " + tePos);
            }
        });
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void showCrabMessage(BlockPos pos, String text) {
        Minecraft client = FMLClientHandler.instance().getClient();

        // Same deferral and fallback as runAnimation, but the text is added as a said message.
        client.func_152344_a(() -> {
            World world = client.field_71441_e;
            TileEntity te = world.func_175625_s(pos);
            if(te instanceof TileEntityHakkun) {
                ((TileEntityHakkun)te).addSaidMessage(text);
            } else {
                System.out.println("Received ShowCrabMessage but there is no TileEntityHakkun at: " + pos);
            }
        });
    }

    @Override
    public IAnimationStateMachine load(ResourceLocation location, ImmutableMap<String, ITimeValue> parameters) {
        // Builds the animation state machine through Forge's model loader; CommonProxy returns
        // null instead.
        return ModelLoaderRegistry.loadASM(location, parameters);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void showPerticle(BlockPos pos, int type, float meta) {
        // Only type 1 has an effect: a NOTE particle at the block's horizontal centre and 1.2
        // blocks above its base, with meta/24 passed as the first speed value, e.g. meta 12 gives
        // 0.5; any other type is ignored.
        switch(type) {
            case 1:
                getWorld().func_175688_a(EnumParticleTypes.NOTE, pos.func_177958_n() + 0.5D, (double)pos.func_177956_o() + 1.2D, (double)pos.func_177952_p() + 0.5D, meta/24.0D, 0.0D, 0.0D, new int[0]);
                break;
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public Optional<IJoint> createMbJoin(String name, BlockPart part) {
        // Empty here, whereas CommonProxy builds a joint, so callers must handle an absent joint.
        return Optional.empty();
    }
}
