/*
 * Holds a message string and an auto-link flag, both set once in the constructor;
 * PlayerAdapter.sendMessage reads the flag to choose how the chat component is built.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.ITextComponent;

public class TextComponentAdapter implements ITextComponent {
    private String value;
    private boolean autoLink;

    public TextComponentAdapter(String message, boolean autoLink) {
        this.value = message;
        this.autoLink = autoLink;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean getAutoLink() {
        return autoLink;
    }
}
