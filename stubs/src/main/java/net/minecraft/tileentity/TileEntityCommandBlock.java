/*
 * Stand-in for Minecraft 1.12.2's TileEntityCommandBlock (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/** A command block; its logic sends what it is told to stdout under the name "@". */
public class TileEntityCommandBlock extends TileEntity {
    private final CommandBlockBaseLogic commandBlockLogic = new CommandBlockBaseLogic() {
        @Override
        public String func_70005_c_() {
            return "@";
        }

        @Override
        public void func_145747_a(ITextComponent component) {
            System.out.println("[to @] " + component.func_150260_c());
        }

        @Override
        public World func_130014_f_() {
            return TileEntityCommandBlock.this.func_145831_w();
        }

        @Override
        public MinecraftServer func_184102_h() {
            return TileEntityCommandBlock.this.func_145831_w().func_73046_m();
        }

        @Override
        public boolean func_70003_b(int permLevel, String commandName) {
            return permLevel <= 2;
        }
    };

    /** readFromNBT: also the command, under "Command". */
    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        if (compound.func_74764_b("Command")) {
            commandBlockLogic.func_145752_a(compound.func_74779_i("Command"));
        }
    }

    /** writeToNBT: also the command, under "Command". */
    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74778_a("Command", commandBlockLogic.func_145753_i());
        return compound;
    }

    /** getCommandBlockLogic() */
    public CommandBlockBaseLogic func_145993_a() {
        return commandBlockLogic;
    }
}
