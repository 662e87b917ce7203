package com.elletra.mc8x9.interfaces;

/**
 * Text contract with a string value and an auto-link flag.
 */
public interface ITextComponent {
    String getValue();
    boolean getAutoLink();
}
