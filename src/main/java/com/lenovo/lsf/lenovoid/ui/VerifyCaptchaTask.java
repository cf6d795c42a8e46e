/*
 * Requests a verify code for the account of FindPasswordActivity using a captcha id and code
 * passed to execute. On 0 it opens the confirm step, and on 160 it asks for an image captcha
 * through a CaptchaCallback listener. On 140 it shows the captcha error, and other codes show
 * messages.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class VerifyCaptchaTask extends AsyncTask
{
  final FindPasswordActivity activity;

  VerifyCaptchaTask(FindPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // execute must receive an actual String[] with the id at index 0 and the code at index 1.
    // Separate String arguments would arrive as an Object[], and this cast would throw.
    String[] captcha = (String[])params;
    return RegisterUtil.requestVerifyCode(this.activity, this.activity.account, 2, "+86", null, captcha[0], captcha[1]);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    // The dialog is dismissed only while the activity is not finishing.
    if (!this.activity.isFinishing())
      ProgressDialog.dismiss();
    this.activity.clearCaptchaTask();
    if (code.intValue() == 0)
    {
      this.activity.startConfirmActivity(this.activity.account);
      this.activity.captchaHelper.dismiss();
      return;
    }
    if (code.intValue() == 135)
    {
      this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
    }
    else
    {
      if (code.intValue() == 140)
        this.activity.captchaHelper.showError(code.intValue());
      else if (code.intValue() == 160)
      {
        // The server asks for an image captcha first
        this.activity.captchaHelper.show();
        this.activity.captchaHelper.setListener(new CaptchaCallback(this));
      }
      else
      {
        this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
      }
    }
  }
}
