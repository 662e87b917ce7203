package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.ICancelableEvent;

/**
 * Base of the cancelable events. It starts uncanceled, and isCanceled reports whatever setCanceled
 * last set.
 */
public abstract class CancelableEvent implements ICancelableEvent {

  private boolean canceled;

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }

}
