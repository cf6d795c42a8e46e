/*
 * Listener that VerifyCaptchaTask installs on the captcha helper when the server returns 160.
 * Cancelling closes the helper, and submitting passes the captcha id and code to the activity's
 * sendVerifyCode.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class CaptchaCallback
  implements CaptchaListener
{
  final VerifyCaptchaTask task;

  CaptchaCallback(VerifyCaptchaTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel()
  {
    this.task.activity.captchaHelper.dismiss();
  }

  @Override
  public final void onCaptchaInput(String captchaId, String captchaCode)
  {
    this.task.activity.sendVerifyCode(captchaId, captchaCode);
  }
}
