package com.elletra.mc8x9.utils;

/**
 * Debug mode would grant a licence and bypass owner checks. It is off in every build, start, run
 * and test, and no setting turns it on.
 */
public class Irohani {

    public static boolean isDebugMode() {
        return false;
    }
}
