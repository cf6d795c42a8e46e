package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Requests a new verification code with the captcha id and code held by the activity. onPreExecute
 * does nothing, so no progress dialog appears.
 */
final class ResendCodeTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;

  private ResendCodeTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity)
  {
    this.activity = paramFindPasswordConfirmActivity;
  }

  ResendCodeTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity, byte paramByte)
  {
    this(paramFindPasswordConfirmActivity);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    this.activity.clearResendTask();
    // Any open captcha dialog is dismissed on every outcome.
    if (this.activity.captchaDialog != null)
      this.activity.captchaDialog.dismiss();
    Logger2.info("FindPasswordConfirmActivity", String.valueOf(localInteger.intValue()));
    if (localInteger.intValue() == 0)
    {
      Logger2.debug("FindPasswordConfirmActivity", "--send--");
      this.activity.startCountdown();
      // Cleared after success, so the next resend goes without a captcha until the server answers
      // 160 again.
      this.activity.captchaId = null;
      this.activity.captchaCode = null;
      this.activity.captchaHelper.dismiss();
      return;
    }
    if (localInteger.intValue() == 135)
    {
      FindPasswordConfirmActivity localFindPasswordConfirmActivity3 = this.activity;
      int r = ResourceUtils.getStringId(localFindPasswordConfirmActivity3, "string", "com_lenovo_lsf_string_invalid_param_request");
      localFindPasswordConfirmActivity3.showErrorMessage(r);
    }
    else
    {
      // 160 opens the captcha dialog with a ResendCallback. 140 shows the error inside that
      // dialog, and other codes show a general message.
      if (localInteger.intValue() == 160)
      {
        this.activity.captchaHelper.show();
          ResendCallback localResendCallback = new ResendCallback(this);
        this.activity.captchaHelper.setListener(localResendCallback);
      }
      else
      {
        if (localInteger.intValue() == 140)
        {
          int i = localInteger.intValue();
          this.activity.captchaHelper.showError(i);
        }
        else
        {
          FindPasswordConfirmActivity localFindPasswordConfirmActivity2 = this.activity;
          int k = ResourceUtils.getStringId(localFindPasswordConfirmActivity2, "string", "com_lenovo_lsf_string_failed_get_captcha");
          localFindPasswordConfirmActivity2.showErrorMessage(k);
        }
      }
    }
  }

  @Override
  protected final void onPreExecute()
  {
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    FindPasswordConfirmActivity localFindPasswordConfirmActivity = this.activity;
    String str1 = this.activity.account;
    String str2 = this.activity.captchaId;
    String str3 = this.activity.captchaCode;
    return RegisterUtil.requestVerifyCode(localFindPasswordConfirmActivity, str1, 2, "+86", null, str2, str3);
  }
}
