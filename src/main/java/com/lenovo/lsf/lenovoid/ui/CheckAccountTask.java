package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Resets the password with the account, verification code and new password held by the activity.
 * It calls onPasswordReset when the result is 0.
 */
final class CheckAccountTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;

  private CheckAccountTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity)
  {
    this.activity = paramFindPasswordConfirmActivity;
  }

  CheckAccountTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity, byte paramByte)
  {
    this(paramFindPasswordConfirmActivity);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    // Both run on every outcome, before the code is inspected.
    this.activity.clearResetTask();
    ProgressDialog.dismiss();
    if (localInteger.intValue() == 0)
    {
      this.activity.onPasswordReset();
      return;
    }
      // 103 shows no account and 140 shows wrong captcha on the verification field. 111 shows
      // invalid account, 135 invalid parameters, and 151 repeated request. Any other code shows
      // the general failure message.
      if (localInteger.intValue() == 103)
      {
        FindPasswordConfirmActivity localFindPasswordConfirmActivity2 = this.activity;
        int i = ResourceUtils.getStringId(localFindPasswordConfirmActivity2, "string", "com_lenovo_lsf_string_no_account");
        localFindPasswordConfirmActivity2.showErrorMessage(i);
      }
      else
      {
        if (localInteger.intValue() == 140)
        {
          FindPasswordConfirmActivity localFindPasswordConfirmActivity4 = this.activity;
          int k = ResourceUtils.getStringId(localFindPasswordConfirmActivity4, "string", "com_lenovo_lsf_string_wrong_captcha");
          localFindPasswordConfirmActivity4.showVerifyCodeError(k);
        }
        else
        {
          if (localInteger.intValue() == 111)
          {
            FindPasswordConfirmActivity localFindPasswordConfirmActivity5 = this.activity;
            int m = ResourceUtils.getStringId(localFindPasswordConfirmActivity5, "string", "com_lenovo_lsf_string_invalid_account");
            localFindPasswordConfirmActivity5.showErrorMessage(m);
          }
          else
          {
            if (localInteger.intValue() == 135)
            {
              FindPasswordConfirmActivity localFindPasswordConfirmActivity6 = this.activity;
              int n = ResourceUtils.getStringId(localFindPasswordConfirmActivity6, "string", "com_lenovo_lsf_string_invalid_param_request");
              localFindPasswordConfirmActivity6.showErrorMessage(n);
            }
            else
            {
              if (localInteger.intValue() == 151)
              {
                FindPasswordConfirmActivity localFindPasswordConfirmActivity7 = this.activity;
                int i1 = ResourceUtils.getStringId(localFindPasswordConfirmActivity7, "string", "com_lenovo_lsf_string_repeated_request_failed");
                localFindPasswordConfirmActivity7.showErrorMessage(i1);
              }
              else
              {
                FindPasswordConfirmActivity localFindPasswordConfirmActivity3 = this.activity;
                int j = ResourceUtils.getStringId(localFindPasswordConfirmActivity3, "string", "com_lenovo_lsf_string_get_back_password_failed");
                localFindPasswordConfirmActivity3.showErrorMessage(j);
              }
            }
          }
        }
      }
  }

  @Override
  protected final void onPreExecute()
  {
    FindPasswordConfirmActivity localFindPasswordConfirmActivity = this.activity;
    int i = ResourceUtils.getStringId(localFindPasswordConfirmActivity, "string", "com_lenovo_lsf_onekey_authenticating");
    ProgressDialog.show(localFindPasswordConfirmActivity, i);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    FindPasswordConfirmActivity localFindPasswordConfirmActivity = this.activity;
    String str1 = this.activity.account;
    String str2 = this.activity.verifyCode;
    String str3 = this.activity.password;
    // Uses the same fixed 2 and "+86" as the verification code requests.
    return RegisterUtil.resetPassword(localFindPasswordConfirmActivity, str1, 2, str2, str3, "+86");
  }
}
