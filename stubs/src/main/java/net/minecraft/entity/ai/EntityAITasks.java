/*
 * Stand-in for Minecraft 1.12.2's EntityAITasks (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * Each tick a running task that should not continue is reset; a task that is not running starts when it should
 * execute and no running task of the same or a better (lower) priority shares a mutex bit with it (running ones of a
 * worse priority that do are reset first); then every running task is updated.
 */
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EntityAITasks {
    /** taskEntries (a script's thread changes them while the server thread runs them) */
    public final Set<EntityAITaskEntry> field_75782_a = new CopyOnWriteArraySet<>();

    /** addTask */
    public void func_75776_a(int priority, EntityAIBase task) {
        field_75782_a.add(new EntityAITaskEntry(priority, task));
    }

    /** removeTask: resets it first when it is running. */
    public void func_85156_a(EntityAIBase task) {
        field_75782_a.removeIf(entry -> {
            if (entry.field_75733_a != task) {
                return false;
            }
            if (entry.field_188524_c) {
                entry.field_188524_c = false;
                task.func_75251_c();
            }
            return true;
        });
    }

    /** One tick of the entity's tasks (called by EntityLiving.onUpdate). */
    public void onUpdateTasks() {
        List<EntityAITaskEntry> entries = new ArrayList<>(field_75782_a);
        entries.sort(Comparator.comparingInt(entry -> entry.field_75731_b));
        for (EntityAITaskEntry entry : entries) {
            if (entry.field_188524_c && !entry.field_75733_a.func_75253_b()) {
                entry.field_188524_c = false;
                entry.field_75733_a.func_75251_c();
            }
        }
        for (EntityAITaskEntry entry : entries) {
            if (entry.field_188524_c || !field_75782_a.contains(entry) || !canStart(entry, entries) || !entry.field_75733_a.func_75250_a()) {
                continue;
            }
            for (EntityAITaskEntry other : entries) {
                if (other.field_188524_c && sharesMutex(entry, other)) {
                    other.field_188524_c = false;
                    other.field_75733_a.func_75251_c();
                }
            }
            entry.field_188524_c = true;
            entry.field_75733_a.func_75249_e();
        }
        for (EntityAITaskEntry entry : entries) {
            if (entry.field_188524_c) {
                entry.field_75733_a.func_75246_d();
            }
        }
    }

    private static boolean canStart(EntityAITaskEntry entry, List<EntityAITaskEntry> entries) {
        for (EntityAITaskEntry other : entries) {
            if (other != entry && other.field_188524_c && sharesMutex(entry, other) && other.field_75731_b <= entry.field_75731_b) {
                return false;
            }
        }
        return true;
    }

    private static boolean sharesMutex(EntityAITaskEntry a, EntityAITaskEntry b) {
        return (a.field_75733_a.func_75247_h() & b.field_75733_a.func_75247_h()) != 0;
    }

    public class EntityAITaskEntry {
        /** action */
        public final EntityAIBase field_75733_a;
        /** priority */
        public final int field_75731_b;
        /** using: whether the task is running */
        public boolean field_188524_c;

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }
    }
}
