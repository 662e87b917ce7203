/*
 * Block entity that holds a hakkun home name and registers itself with HakkunHomeStorage on load
 * when func_145831_w().field_72995_K is false. The name is saved to and read from the homeName
 * key. The same tag serves as the update tag and the update packet, so onDataPacket applies it
 * through func_145839_a.
 */
package com.elletra.mc8x9.tileentity;

import com.elletra.mc8x9.database.HakkunHomeStorage;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.StringUtils;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class TileEntityHome extends TileEntity {
	private String homeName;

	public String getHomeName() {
		return homeName;
	}

	/**
	 * After storing the name it calls func_70296_d, then passes the unchanged state as both old
	 * and new state to func_184138_a with flags 3.
	 */
	public void setHomeName(String homeName) {
		this.homeName = homeName;
		func_70296_d();
		IBlockState state = field_145850_b.func_180495_p(field_174879_c);
		field_145850_b.func_184138_a(field_174879_c, state, state, 3);
	}

	@Nullable
	public ITextComponent func_145748_c_() {
		// Yields an empty string in place of homeName when StringUtils.func_151246_b returns true
		// for it.
		return new TextComponentString(StringUtils.func_151246_b(homeName)?"":homeName);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		if (!func_145831_w().field_72995_K) {
			HakkunHomeStorage.get().add(this);
		}
	}

	@Override
	public void func_145839_a(NBTTagCompound compound) {
		super.func_145839_a(compound);
		if (compound.func_74764_b("homeName")) {
			homeName = compound.func_74779_i("homeName");
		}
	}

	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound compound) {
		super.func_189515_b(compound);
		// Null names are not written. Reading such a tag keeps the previous homeName.
		if (homeName != null) {
			compound.func_74778_a("homeName", homeName);
		}
		return compound;
	}

	@SideOnly(Side.CLIENT)
	public void onDataPacket(NetworkManager net1, SPacketUpdateTileEntity pkt) {
		func_145839_a(pkt.func_148857_g());
	}

	@Override
	public NBTTagCompound func_189517_E_() {
		return func_189515_b(new NBTTagCompound());
	}

	@Nullable
	@Override
	public SPacketUpdateTileEntity func_189518_D_() {
		// The packet carries func_189517_E_, which is the full func_189515_b output, so the
		// receiver reads homeName through the same key in func_145839_a.
		return new SPacketUpdateTileEntity(func_174877_v(), func_145832_p(), func_189517_E_());
	}
}
