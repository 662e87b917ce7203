/*
 * Stand-in for Forge 1.12.2's TimeValues (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.animation;

public class TimeValues {
    /** A value that is set from outside. */
    public static class VariableValue implements ITimeValue {
        private float value;

        public VariableValue(float initialValue) {
            this.value = initialValue;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}
