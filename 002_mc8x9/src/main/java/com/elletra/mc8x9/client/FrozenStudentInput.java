package com.elletra.mc8x9.client;

import com.elletra.mc8x9.Main;

import net.minecraft.util.MovementInput;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * While the students are frozen (the flag CommandMessages stores in the client's WorldStorage), a
 * player who is not an op, as far as the client knows its permission level, gets no movement
 * input. Registered by ClientProxy.preInit.
 */
@SideOnly(Side.CLIENT)
public class FrozenStudentInput
{
    @SubscribeEvent
    public static void onInputUpdate(InputUpdateEvent event)
    {
        if (Main.instance.worldStorage != null && Main.instance.worldStorage.getFreezeStudents()
                && !event.getEntityPlayer().func_70003_b(2, "teacher"))
        {
            MovementInput input = event.getMovementInput();
            input.field_78902_a = 0;
            input.field_192832_b = 0;
            input.field_78901_c = false;
        }
    }
}
