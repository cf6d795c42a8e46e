/*
 * Resets the password with the verify code for FindPasswordConfirmActivity and maps the returned
 * code to a UI reaction. doInBackground sends the activity's account, verify code and new password
 * with type 2 and "+86". onPostExecute first clears the activity's reset-task reference and the
 * progress dialog, then either calls onPasswordReset on 0 or shows one error message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class CheckAccountTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;

  CheckAccountTask(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    this.activity.clearResetTask();
    ProgressDialog.dismiss();
    if (code.intValue() == 0)
    {
      this.activity.onPasswordReset();
      return;
    }
      // Code 140 marks the verify-code field, and 103, 111, 135 and 151 each show their own
      // message in the general error area. Any other code shows the generic failure.
      if (code.intValue() == 103)
      {
        this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_no_account"));
      }
      else
      {
        if (code.intValue() == 140)
        {
          this.activity.showVerifyCodeError(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_wrong_captcha"));
        }
        else
        {
          if (code.intValue() == 111)
          {
            this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_invalid_account"));
          }
          else
          {
            if (code.intValue() == 135)
            {
              this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
            }
            else
            {
              if (code.intValue() == 151)
              {
                this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
              }
              else
              {
                this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
              }
            }
          }
        }
      }
  }

  @Override
  protected final void onPreExecute()
  {
    ProgressDialog.show(this.activity, ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_onekey_authenticating"));
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // onPostExecute casts the result to Integer, so this call must yield an Integer.
    return RegisterUtil.resetPassword(this.activity, this.activity.account, 2, this.activity.verifyCode, this.activity.password, "+86");
  }
}
