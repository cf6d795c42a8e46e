/*
 * Requests a new verify code for the account of FindPasswordConfirmActivity, passing the captcha
 * id and code held by the activity. onPostExecute releases the task reference, closes any captcha
 * dialog and reacts to the code. On 0 it starts the countdown, 160 opens the captcha helper with a
 * ResendCallback listener, 140 shows the helper's error, and 135 and all other codes show
 * messages.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class ResendCodeTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;

  ResendCodeTask(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    this.activity.clearResendTask();
    if (this.activity.captchaDialog != null)
      this.activity.captchaDialog.dismiss();
    Logger2.info("FindPasswordConfirmActivity", String.valueOf(code.intValue()));
    if (code.intValue() == 0)
    {
      Logger2.debug("FindPasswordConfirmActivity", "--send--");
      this.activity.startCountdown();
      // Clearing the captcha after a success keeps the next resend from sending a captcha that was
      // already used.
      this.activity.captchaId = null;
      this.activity.captchaCode = null;
      this.activity.captchaHelper.dismiss();
      return;
    }
    if (code.intValue() == 135)
    {
      this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
    }
    else
    {
      if (code.intValue() == 160)
      {
        this.activity.captchaHelper.show();
        this.activity.captchaHelper.setListener(new ResendCallback(this));
      }
      else
      {
        if (code.intValue() == 140)
        {
          this.activity.captchaHelper.showError(code.intValue());
        }
        else
        {
          this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
        }
      }
    }
  }

  /**
   * No progress dialog is shown, so the resend runs without one.
   */
  @Override
  protected final void onPreExecute()
  {
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return RegisterUtil.requestVerifyCode(this.activity, this.activity.account, 2, "+86", null, this.activity.captchaId, this.activity.captchaCode);
  }
}
