/*
 * Marker type for movement commands passed to an entity control; it declares no methods.
 */
package com.elletra.mc8x9.manipulators.ai;

public interface IEntityControlCommand {
}
