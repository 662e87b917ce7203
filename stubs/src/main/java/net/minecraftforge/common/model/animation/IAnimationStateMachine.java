/*
 * Stand-in for Forge 1.12.2's IAnimationStateMachine (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.model.animation;

/** An animation state machine: it is in one named state and moves to another on transition. */
public interface IAnimationStateMachine {
    String currentState();

    void transition(String newState);
}
