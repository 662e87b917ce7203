/*
 * Stand-in for Minecraft 1.12.2's TextComponentTranslation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

/**
 * Text by a lang key, translated with the loaded lang files when it is read; the arguments fill the
 * placeholders of the translation (a component argument gives its unformatted text).
 */
public class TextComponentTranslation extends TextComponentBase {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args == null ? new Object[0] : args;
    }

    /** getKey() */
    public String func_150268_i() {
        return key;
    }

    /** getFormatArgs() */
    public Object[] func_150271_j() {
        return formatArgs;
    }

    @Override
    public String func_150261_e() {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = formatArgs[i] instanceof ITextComponent ? ((ITextComponent) formatArgs[i]).func_150260_c() : formatArgs[i];
        }
        return I18n.func_74837_a(key, args);
    }
}
