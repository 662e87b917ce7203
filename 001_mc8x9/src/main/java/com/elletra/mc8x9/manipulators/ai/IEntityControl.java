/*
 * Contract for steering one entity: queuing movement commands; listing, adding and removing
 * prioritised AI tasks; restoring or clearing them; and reading or setting attack and follow
 * targets for entities or players.
 */
package com.elletra.mc8x9.manipulators.ai;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IPlayer;

import java.util.List;

public interface IEntityControl {
    void addCommand(IEntityControlCommand command);
    List<EntityAITaskEntry> getTasks();
    void reset();
    void clear();
    void addTask(int priority, IEntityAITask task);
    void removeTask(IEntityAITask task);
    IEntity getEntity();
    IEntity getAttackTarget();
    IEntity getFollowTarget();
    void setAttackTarget(IEntity entity);
    void setAttackTarget(IPlayer player);
    void setFollowTarget(IEntity entity);
    void setFollowTarget(IPlayer player);
}
