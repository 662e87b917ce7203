package com.elletra.mc8x9.util;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.common.ForgeHooks;

public class TextUtil {

    /**
     * Joins command arguments with single spaces: ["my", "crab"] gives "my crab".
     */
    public static String combine(String[] args) {
        return String.join(" ", args);
    }

    /**
     * A chat line whose URLs can be clicked.
     */
    public static ITextComponent newChatWithLinks(String text) {
        return ForgeHooks.newChatWithLinks(text);
    }

    public static String translateToLocal(String key) {
        return I18n.func_74838_a(key);
    }

    public static String translateToLocalFormatted(String key, Object... args) {
        return I18n.func_74837_a(key, args);
    }
}
