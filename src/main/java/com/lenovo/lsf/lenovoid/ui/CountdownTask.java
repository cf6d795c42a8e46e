/*
 * Timer step for the resend countdown of FindPasswordConfirmActivity. Each run decrements
 * countdown and posts message 0. The run after countdown reaches zero stops the timer, resets it,
 * enables resending and posts message 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
  final FindPasswordConfirmActivity activity;

  CountdownTask(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Starting from 2, the first two runs give 1 and then 0, each posting message 0, and the third
    // run takes the finish branch.
    if (this.activity.countdown > 0)
    {
      this.activity.countdown--;
      this.activity.handler.sendEmptyMessage(0);
    }
    else
    {
      // Countdown finished: stop the timer and let the user resend
      this.activity.cancelCountdown();
      this.activity.timer.cancel();
      this.activity.resetCountdown();
      this.activity.enableResend();
      this.activity.handler.sendEmptyMessage(1);
    }
  }
}
