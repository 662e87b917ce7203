/*
 * Kinds of lesson clear condition; Lesson starts with none when constructed.
 */
package com.elletra.mc8x9.classroom;

public enum ConditionType {
    watchedVideo, usedBlock, usedControl, reachedDestination, createdThings, none
}
