/*
 * Stand-in for Minecraft 1.12.2's ActionResult (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util;

/** A result kind with the value it carries (e.g. the item stack left after use). */
public class ActionResult<T> {
    private final EnumActionResult type;
    private final T result;

    public ActionResult(EnumActionResult type, T result) {
        this.type = type;
        this.result = result;
    }

    /** getType() */
    public EnumActionResult func_188397_a() {
        return type;
    }

    /** getResult() */
    public T func_188398_b() {
        return result;
    }
}
