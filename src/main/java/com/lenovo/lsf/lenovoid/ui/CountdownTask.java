package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread. It only changes counters and posts messages: what 0 for each tick
 * and what 1 when the countdown ends.
 */
final class CountdownTask extends TimerTask
{
  final FindPasswordConfirmActivity activity;

  private CountdownTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity)
  {
    this.activity = paramFindPasswordConfirmActivity;
  }

  CountdownTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity, byte paramByte)
  {
    this(paramFindPasswordConfirmActivity);
  }

  @Override
  public final void run()
  {
    // Starting at 3, runs post ticks at 2, 1 and 0, and the next run takes the else branch.
    if (this.activity.countdown > 0)
    {
      FindPasswordConfirmActivity localFindPasswordConfirmActivity1 = this.activity;
      int i = this.activity.countdown;
      int j = i - 1;
      localFindPasswordConfirmActivity1.countdown = j;
      Handler localHandler2 = this.activity.handler;
      int k = 0;
      localHandler2.sendEmptyMessage(k);
    }
    else
    {
      // Countdown finished: stop the timer and let the user resend
      this.activity.cancelCountdown();
      // Cancelling the timer stops any further runs of this task.
      this.activity.timer.cancel();
      this.activity.resetCountdown();
      this.activity.enableResend();
      Handler localHandler1 = this.activity.handler;
      int n = 1;
      localHandler1.sendEmptyMessage(n);
    }
  }
}
