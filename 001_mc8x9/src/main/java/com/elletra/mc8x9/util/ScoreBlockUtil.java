/*
 * Keeps 16 integer score slots on each player in the entity's synced data and announces every
 * change on the mod event bus. getScore reads a slot, adding it with 0 the first time a player's
 * data lacks it. The increment, decrement and reset methods all read through getScore before
 * writing, so they never write to a slot that has not been added. Each write is followed by a
 * ScoreChangedEvent carrying the slot index and the new value.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.events.ScoreChangedEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;

public class ScoreBlockUtil {
    /**
     * One key per slot, so an index outside 0 to 15 throws ArrayIndexOutOfBoundsException in every
     * method here.
     */
    private static final DataParameter<Integer>[] SCORES = new DataParameter[16];

    static {
        for (int i = 0; i < SCORES.length; ++i) {
            SCORES[i] = EntityDataManager.func_187226_a(EntityPlayer.class, DataSerializers.field_187192_b);
        }
    }

    public static int getScore(EntityPlayer player, int index) {
        // The parameters for all slots are created in slot order when the class loads, and reused
        // after that.
        if (SCORES[index] == null) {
            SCORES[index] = EntityDataManager.func_187226_a(EntityPlayer.class, DataSerializers.field_187192_b);
        }

        EntityDataManager data = player.func_184212_Q();
        // A failed read is treated as the slot not yet existing on this player. The slot is added
        // with 0 and 0 is returned, so later reads and writes succeed.
        try {
            return data.func_187225_a(SCORES[index]);
        } catch (Exception e) {
            data.func_187214_a(SCORES[index], 0);
            return 0;
        }
    }

    public static void incScore(EntityPlayer player, int index) {
        EntityDataManager data = player.func_184212_Q();
        int current = getScore(player, index);
        int score = ++current;
        data.func_187227_b(SCORES[index], score);
        Main.EVENT_BUS.post(new ScoreChangedEvent(index, score));
    }

    public static void decScore(EntityPlayer player, int index) {
        EntityDataManager data = player.func_184212_Q();
        int current = getScore(player, index);

        // Scores floor at 0: decrementing a slot that is already 0 writes nothing and posts no
        // event.
        if (current > 0) {
            int score = --current;
            data.func_187227_b(SCORES[index], score);
            Main.EVENT_BUS.post(new ScoreChangedEvent(index, score));
        }
    }

    public static void resetScore(EntityPlayer player) {
        EntityDataManager data = player.func_184212_Q();

        for (int index = 0; index < SCORES.length; ++index) {
            int score = getScore(player, index);
            if (score > 0) {
                data.func_187227_b(SCORES[index], 0);
            }
            // The event is posted for every slot, including slots already at 0, so listeners
            // receive 16 events per reset.
            Main.EVENT_BUS.post(new ScoreChangedEvent(index, 0));
        }
    }
}
