package com.elletra.mc8x9.interfaces;

import com.elletra.mc8x9.manipulators.IManipulator;

/**
 * Callback that receives the IManipulator being released, passed as self.
 */
public interface IFinalizer {
    public void release(IManipulator self);
}
