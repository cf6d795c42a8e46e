/*
 * Forwards messages to a FindPasswordConfirmActivity through a weak reference, so a queued message
 * neither keeps the activity alive nor reaches it after it has been collected.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler
{
  private final WeakReference activityRef;

  ActivityHandler(FindPasswordConfirmActivity activity)
  {
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public final void handleMessage(Message message)
  {
    FindPasswordConfirmActivity activity = (FindPasswordConfirmActivity)this.activityRef.get();
    // If the activity has been collected, the message is dropped.
    if (activity == null)
      return;
    activity.handleActivityMessage(message);
  }
}
