package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Requests a verification code for the activity's account. The arguments are read as captcha id at
 * index 0 and captcha code at index 1.
 */
final class VerifyCaptchaTask extends AsyncTask
{
  final FindPasswordActivity activity;

  private VerifyCaptchaTask(FindPasswordActivity paramFindPasswordActivity)
  {
    this.activity = paramFindPasswordActivity;
  }

  VerifyCaptchaTask(FindPasswordActivity paramFindPasswordActivity, byte paramByte)
  {
    this(paramFindPasswordActivity);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    FindPasswordActivity localFindPasswordActivity = this.activity;
    String str1 = this.activity.account;
    String str2 = arrayOfString[0];
    String str3 = arrayOfString[1];
    // The fixed 2 and "+86" arguments are the same ones ResendCodeTask sends.
    return RegisterUtil.requestVerifyCode(localFindPasswordActivity, str1, 2, "+86", null, str2, str3);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    // The dismiss is skipped when the activity is already finishing.
    if (!this.activity.isFinishing())
      ProgressDialog.dismiss();
    this.activity.clearCaptchaTask();
    // On success it opens the confirm screen and closes any captcha dialog.
    if (localInteger.intValue() == 0)
    {
      this.activity.startConfirmActivity(this.activity.account);
      this.activity.captchaHelper.dismiss();
      return;
    }
    if (localInteger.intValue() == 135)
    {
      FindPasswordActivity localFindPasswordActivity2 = this.activity;
      int j = ResourceUtils.getStringId(localFindPasswordActivity2, "string", "com_lenovo_lsf_string_invalid_param_request");
      localFindPasswordActivity2.showErrorMessage(j);
    }
    else
    {
      // 140 shows the error inside the captcha dialog instead of on the screen.
      if (localInteger.intValue() == 140)
        this.activity.captchaHelper.showError(localInteger.intValue());
      else if (localInteger.intValue() == 160)
      {
        // The server asks for an image captcha first
        this.activity.captchaHelper.show();
        // Set after show. Each 160 response installs a fresh callback that sends the user's input
        // back through sendVerifyCode.
        this.activity.captchaHelper.setListener(new CaptchaCallback(this));
      }
      else
      {
        FindPasswordActivity localFindPasswordActivity3 = this.activity;
        int k = ResourceUtils.getStringId(localFindPasswordActivity3, "string", "com_lenovo_lsf_string_failed_get_captcha");
        localFindPasswordActivity3.showErrorMessage(k);
      }
    }
  }
}
