/*
 * Interface for objects that expose a string identifier through getId.
 */
package com.elletra.mc8x9.classroom;

public interface BaseObject {

    String getId();
}
