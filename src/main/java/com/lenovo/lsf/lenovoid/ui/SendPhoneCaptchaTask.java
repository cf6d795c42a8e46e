/*
 * Checks the typed account with the server before a verify code is requested in
 * FindPasswordActivity. The account text is read in onPreExecute, and onPostExecute releases the
 * task reference. On 0 it goes on to sendVerifyCode with the activity's captcha id and code, 103
 * marks the account field, and any other code shows a general error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class SendPhoneCaptchaTask extends AsyncTask
{
  final FindPasswordActivity activity;
  private String phone;

  SendPhoneCaptchaTask(FindPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    this.activity.clearCheckAccountTask();
    // The progress dialog stays up on this path; only the two error paths below dismiss it.
    if (code.intValue() == 0)
    {
      this.activity.sendVerifyCode(this.activity.captchaId, this.activity.captchaCode);
      return;
    }
    if (code.intValue() == 103)
    {
      ProgressDialog.dismiss();
      this.activity.showAccountError(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_no_account"));
      return;
    }
    ProgressDialog.dismiss();
    this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_lenovouser_login_error21"));
  }

  @Override
  protected final void onPreExecute()
  {
    this.phone = this.activity.accountEdit.getText().toString();
    ProgressDialog.show(this.activity, ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_sending_captch"));
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return RegisterUtil.checkAccount(this.activity, this.phone);
  }
}
