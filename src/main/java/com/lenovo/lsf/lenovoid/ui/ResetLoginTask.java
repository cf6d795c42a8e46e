/*
 * Logs in with the newly reset password after a successful reset in FindPasswordConfirmActivity
 * and returns the outcome to the caller. doInBackground logs out a different signed-in account,
 * picks the account type and logs in with the activity's realm id. When that id is non-empty, it
 * also fetches ST data into stInfo. onPostExecute, on the UI thread, reads stInfo and finishes the
 * activity with result 3 plus an intent, or with result 2 after a failure toast.
 */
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

final class ResetLoginTask extends AsyncTask
{
  final FindPasswordConfirmActivity activity;
  private String statusToken = null;
  private String tokenTtl = null;
  /**
   * Starts as an empty STInfo so that onPostExecute can read it even when no ST lookup ran.
   */
  private STInfo stInfo = new STInfo();

  ResetLoginTask(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    LoginResponse loginResponse = (LoginResponse)result;
    ProgressDialog.dismiss();
    this.activity.clearLoginTask();
    if (!loginResponse.failed)
    {
      Intent intent = new Intent();
      intent.putExtra("UserName", this.activity.account);
      intent.putExtra("Password", this.activity.password);
        if (this.stInfo.isStinfo()) {
          this.statusToken = stInfo.getSt();
          this.tokenTtl = stInfo.getStTTL();
        } else {
          this.statusToken = stInfo.getErrorCode();
        }
      // Extras are added only when non-null, so a missing token or TTL is left out of the intent.
      if (this.statusToken != null)
      {
        intent.putExtra("st", this.statusToken);
      }
      if (this.tokenTtl != null)
      {
        intent.putExtra("ttl", this.tokenTtl);
      }
      // On success, result 3 carries UserName and Password and, when present, st and ttl.
      this.activity.setResult(3, intent);
      this.activity.finish();
    }
    else
    {
      String message = this.activity.getString(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_login_failuer"));
      Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
      this.activity.setResult(2);
      this.activity.finish();
    }
  }

  @Override
  protected final void onPreExecute()
  {
    ProgressDialog.show(this.activity, ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_lenovouser_login_progess"));
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    String userName = AuthHelper.getUserName(this.activity);
    // The comparison ignores case, so "Bob" and "bob" count as the same account and no logout
    // happens.
    boolean sameAccount = this.activity.account.equalsIgnoreCase(userName);
    // Another account is logged in: log it out first
    if ((!sameAccount) && (!TextUtils.isEmpty(userName)))
    {
      Logger2.debug("FindPasswordConfirmActivity", "user use different account find password logout");
      UserAuth.logout(this.activity, userName, false);
    }
    int accountType = NetworkUtils.getAccountType(this.activity, this.activity.account);
    Logger2.debug("FindPasswordConfirmActivity", "type:  " + accountType);
    // A type of 0 from the lookup is replaced by a type derived from the account's format.
    if (accountType == 0)
    {
      accountType = NetworkUtils.getAccountTypeByFormat(this.activity.account);
      Logger2.debug("FindPasswordConfirmActivity", "after type:  " + accountType);
    }
    LoginResponse loginResponse = UserAuth.login(this.activity, this.activity.account, this.activity.password, accountType, false, this.activity.realmId);
    if (!loginResponse.failed)
    {
      // Without a realm id, stInfo keeps its initial empty value.
      if (!TextUtils.isEmpty(this.activity.realmId))
      {
        this.stInfo = AuthHelper.getStDataForAccount(this.activity, this.activity.realmId, AuthHelper.getUserName(this.activity), true, this.activity.useDefaultAccount);
      }
    }
    return loginResponse;
  }
}
