/*
 * Keeps sixteen integer counters per player in the player's entity data manager, with one
 * DataParameter key per index. getScore reads a counter and falls back to 0. incScore, decScore
 * and resetScore each read through getScore, write the new value and post a ScoreChangedEvent with
 * the index and that value through Main.postEventAsync.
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
     * One data key per score index, all created in index order when the class loads. The index must
     * be 0 to 15, or the array access throws.
     */
    private static final DataParameter<Integer>[] SCORES = new DataParameter[16];

    static {
        for (int i = 0; i < SCORES.length; ++i) {
            SCORES[i] = EntityDataManager.<Integer>func_187226_a(
                    EntityPlayer.class, DataSerializers.field_187192_b);
        }
    }

    public static int getScore(EntityPlayer player, int index) {
        if (SCORES[index] == null) {
            SCORES[index] = EntityDataManager.<Integer>func_187226_a(
                    EntityPlayer.class, DataSerializers.field_187192_b);
        }
        EntityDataManager data = player.func_184212_Q();
        try {
            return data.func_187225_a(SCORES[index]);
        } catch (Exception e) {
            data.func_187214_a(SCORES[index], 0);
            return 0;
        }
    }

    public static void incScore(EntityPlayer player, int index) {
        EntityDataManager data = player.func_184212_Q();
        int n = getScore(player, index) + 1;
        data.func_187227_b(SCORES[index], n);
        // The event carries the value just written: a score of 3 becomes 4, and the event holds
        // the index and 4.
        Main.postEventAsync(new ScoreChangedEvent(index, n));
    }

    public static void decScore(EntityPlayer player, int index) {
        EntityDataManager data = player.func_184212_Q();
        int n = getScore(player, index);
        // Scores stay at zero or above: at 0 nothing is written and no event is posted.
        if (n > 0) {
            --n;
            data.func_187227_b(SCORES[index], n);
            Main.postEventAsync(new ScoreChangedEvent(index, n));
        }
    }

    public static void resetScore(EntityPlayer player) {
        EntityDataManager data = player.func_184212_Q();
        for (int index = 0; index < SCORES.length; ++index) {
            int score = getScore(player, index);
            // Positive scores are written back to 0, and a score already at 0 is left as is.
            if (score > 0)
                data.func_187227_b(SCORES[index], 0);
            // An event is posted for every index, carrying the new score 0, even when that score
            // was already zero.
            Main.postEventAsync(new ScoreChangedEvent(index, 0));
        }
    }
}
