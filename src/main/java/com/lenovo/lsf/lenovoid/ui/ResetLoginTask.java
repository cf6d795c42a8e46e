package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.net.LoginResponse;
import com.lenovo.lsf.lenovoid.userauth.AuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Logs in with the account and the new password. On success it finishes with result 3 and an
 * intent carrying the credentials and any ticket. On failure it finishes with result 2.
 */
final class ResetLoginTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;
  private String statusToken = null;
  private String tokenTtl = null;
  /**
   * Replaced only when login succeeds and realmId is non-empty. onPostExecute reads it on the UI
   * thread after doInBackground has set it.
   */
  private STInfo stInfo = new STInfo();

  private ResetLoginTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity)
  {
    this.activity = paramFindPasswordConfirmActivity;
  }

  ResetLoginTask(FindPasswordConfirmActivity paramFindPasswordConfirmActivity, byte paramByte)
  {
    this(paramFindPasswordConfirmActivity);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    LoginResponse localLoginResponse = (LoginResponse)paramObject;
    ProgressDialog.dismiss();
    this.activity.clearLoginTask();
    if (!localLoginResponse.failed)
    {
      Intent localIntent = new Intent();
      String str1 = "UserName";
      String str2 = this.activity.account;
      localIntent.putExtra(str1, str2);
      String str3 = "Password";
      String str4 = this.activity.password;
      localIntent.putExtra(str3, str4);
        // When isStinfo is false, the error code goes into the "st" extra instead, and no ttl is
        // set.
        if (this.stInfo.isStinfo()) {
          this.statusToken = stInfo.getSt();
          this.tokenTtl = stInfo.getStTTL();
        } else {
          this.statusToken = stInfo.getErrorCode();
        }
      // Each extra is only added when it is non-null.
      if (this.statusToken != null)
      {
        String str5 = "st";
        String str6 = this.statusToken;
        localIntent.putExtra(str5, str6);
      }
      if (this.tokenTtl != null)
      {
        String str7 = "ttl";
        String str8 = this.tokenTtl;
        localIntent.putExtra(str7, str8);
      }
      this.activity.setResult(3, localIntent);
      this.activity.finish();
    }
    else
    {
      // On failure it shows a short toast, sets result 2, and still closes the screen.
      FindPasswordConfirmActivity localFindPasswordConfirmActivity2 = this.activity;
      FindPasswordConfirmActivity localFindPasswordConfirmActivity3 = this.activity;
      int j = ResourceUtils.getStringId(localFindPasswordConfirmActivity3, "string", "com_lenovo_lsf_string_login_failuer");
      String str9 = localFindPasswordConfirmActivity3.getString(j);
      Toast.makeText(localFindPasswordConfirmActivity2, str9, 0).show();
      this.activity.setResult(2);
      this.activity.finish();
    }
  }

  @Override
  protected final void onPreExecute()
  {
    FindPasswordConfirmActivity localFindPasswordConfirmActivity = this.activity;
    int i = ResourceUtils.getStringId(localFindPasswordConfirmActivity, "string", "com_lenovo_lsf_lenovouser_login_progess");
    ProgressDialog.show(localFindPasswordConfirmActivity, i);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
      String str1 = AuthHelper.getUserName(this.activity);
      FindPasswordConfirmActivity localFindPasswordConfirmActivity1 = this.activity;
    // The stored user name is compared with the account, ignoring case.
    boolean j = localFindPasswordConfirmActivity1.account.equalsIgnoreCase(str1);
    // Another account is logged in: log it out first
    if ((!j) && (!TextUtils.isEmpty(str1)))
    {
        String str4 = "FindPasswordConfirmActivity";
        String str5 = "user use different account find password logout";
        Logger2.debug(str4, str5);
      FindPasswordConfirmActivity localFindPasswordConfirmActivity3 = this.activity;
      UserAuth.logout(localFindPasswordConfirmActivity3, str1, false);
    }
    FindPasswordConfirmActivity localFindPasswordConfirmActivity4 = this.activity;
    String str6 = this.activity.account;
    int m = NetworkUtils.getAccountType(localFindPasswordConfirmActivity4, str6);
    str6 = "FindPasswordConfirmActivity";
    StringBuilder localStringBuilder1 = new StringBuilder().append("type:  ");
    StringBuilder localStringBuilder2 = localStringBuilder1.append(m);

    Logger2.debug(str6, localStringBuilder2.toString());
    // When getAccountType gives 0, the type is taken from the account's format instead.
    if (m == 0)
    {
      String str7 = this.activity.account;
      m = NetworkUtils.getAccountTypeByFormat(str7);
        StringBuilder localStringBuilder4 = new StringBuilder().append("after type:  ");
        StringBuilder localStringBuilder5 = localStringBuilder4.append(m);
        String str8 = localStringBuilder5.toString();
      Logger2.debug(str6, str8);
    }
    FindPasswordConfirmActivity localFindPasswordConfirmActivity5 = this.activity;
    FindPasswordConfirmActivity localFindPasswordConfirmActivity6 = this.activity;
    String str9 = localFindPasswordConfirmActivity6.account;
    FindPasswordConfirmActivity localFindPasswordConfirmActivity7 = this.activity;
    String str10 = localFindPasswordConfirmActivity7.password;
    FindPasswordConfirmActivity localFindPasswordConfirmActivity8 = this.activity;
    String str11 = localFindPasswordConfirmActivity8.realmId;
    LoginResponse localObject = UserAuth.login(localFindPasswordConfirmActivity5, str9, str10, m, false, str11);
    if (!localObject.failed)
    {
       String str12 = this.activity.realmId;
       boolean i4 = TextUtils.isEmpty(str12);
      // The ticket is only fetched after a successful login with a non-empty realmId. The user
      // name is read again, after the login.
      if (!i4)
      {
        String str13 = AuthHelper.getUserName(this.activity);
        FindPasswordConfirmActivity localFindPasswordConfirmActivity9 = this.activity;
        this.stInfo = AuthHelper.getStDataForAccount(localFindPasswordConfirmActivity9, localFindPasswordConfirmActivity9.realmId, str13, true, localFindPasswordConfirmActivity9.useDefaultAccount);
      }
    }
    return localObject;
  }
}
