/*
 * Stand-in for Minecraft 1.12.2's EntityPlayer (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * A player: its game profile gives its name and UUID; its inventory (InventoryPlayer) holds the main hand's item;
 * the off hand holds nothing in this stand-in.
 */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.internal.FMLNetworkHandler;

public abstract class EntityPlayer extends EntityLivingBase {
    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    /** capabilities */
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();

    private final GameProfile gameProfile;

    public EntityPlayer(World worldIn, GameProfile gameProfileIn) {
        super(worldIn);
        this.gameProfile = gameProfileIn;
        if (gameProfileIn != null && gameProfileIn.getId() != null) {
            this.field_96093_i = gameProfileIn.getId();
        }
        func_70105_a(0.6F, 1.8F);
    }

    /** getGameProfile */
    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    /** getName: the profile's name. */
    @Override
    public String func_70005_c_() {
        return gameProfile == null ? "" : gameProfile.getName();
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    /** getHeldItem: the inventory's selected item for the main hand; nothing for the off hand. */
    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? field_71071_by.func_70448_g() : ItemStack.field_190927_a;
    }

    /** getHeldItemMainhand */
    public ItemStack func_184614_ca() {
        return func_184586_b(EnumHand.MAIN_HAND);
    }

    /** setGameType */
    public abstract void func_71033_a(GameType gameType);

    /** Forge: opens the mod's GUI (the server side of it) for this player. */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        FMLNetworkHandler.openGui(this, mod, modGuiId, world, x, y, z);
    }

    /** isCreative */
    public abstract boolean func_184812_l_();

    /** isSpectator */
    public abstract boolean func_175149_v();

    /** isAllowEdit */
    public boolean func_175142_cm() {
        return field_71075_bZ.field_75099_e;
    }

    /** canUseCommandBlock */
    public boolean func_189808_dh() {
        return func_184812_l_() && func_70003_b(2, "");
    }

    /** sendPlayerAbilities: tells the client; there is none. */
    public void func_71016_p() {
    }
}
