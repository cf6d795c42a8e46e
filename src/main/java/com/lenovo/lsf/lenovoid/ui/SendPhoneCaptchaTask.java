package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Checks that the account typed in the field exists. On success it hands over to sendVerifyCode
 * with the activity's current captcha id and code.
 */
final class SendPhoneCaptchaTask extends AsyncTask
{
  final FindPasswordActivity activity;
  private String phone;

  private SendPhoneCaptchaTask(FindPasswordActivity paramFindPasswordActivity)
  {
    this.activity = paramFindPasswordActivity;
  }

  SendPhoneCaptchaTask(FindPasswordActivity paramFindPasswordActivity, byte paramByte)
  {
    this(paramFindPasswordActivity);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    // The cast requires checkAccount to return an Integer.
    Integer localInteger = (Integer)paramObject;
    this.activity.clearCheckAccountTask();
    // On 0 the progress dialog is not dismissed here, because sendVerifyCode continues the flow.
    // Every other path dismisses it.
    if (localInteger.intValue() == 0)
    {
      this.activity.sendVerifyCode(this.activity.captchaId, this.activity.captchaCode);
      return;
    }
    // 103 marks the account field with the no-account message. Any other code shows a general
    // error.
    if (localInteger.intValue() == 103)
    {
      ProgressDialog.dismiss();
      FindPasswordActivity localFindPasswordActivity2 = this.activity;
      int k = ResourceUtils.getStringId(localFindPasswordActivity2, "string", "com_lenovo_lsf_string_no_account");
      localFindPasswordActivity2.showAccountError(k);
      return;
    }
    ProgressDialog.dismiss();
    FindPasswordActivity localFindPasswordActivity3 = this.activity;
      String str4 = "string";
      String str5 = "com_lenovo_lsf_lenovouser_login_error21";
      int k = ResourceUtils.getStringId(localFindPasswordActivity3, str4, str5);
    this.activity.showErrorMessage(k);
  }

  @Override
  protected final void onPreExecute()
  {
    EditText localEditText = this.activity.accountEdit;
    String str = localEditText.getText().toString();
    // Read on the UI thread, so doInBackground never touches the view.
    this.phone = str;
    FindPasswordActivity localFindPasswordActivity = this.activity;
    int i = ResourceUtils.getStringId(localFindPasswordActivity, "string", "com_lenovo_lsf_string_sending_captch");
    ProgressDialog.show(localFindPasswordActivity, i);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    FindPasswordActivity localFindPasswordActivity = this.activity;
    String str = this.phone;
    return RegisterUtil.checkAccount(localFindPasswordActivity, str);
  }
}
