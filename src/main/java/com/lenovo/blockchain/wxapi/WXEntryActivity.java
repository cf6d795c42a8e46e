/*
 * Receives WeChat SDK callbacks and passes the outcome of a share to the rest of the app as a
 * broadcast. onCreate builds and registers the API object. It then passes the launching intent to
 * handleIntent with this activity as the handler, so the SDK calls back into onReq or onResp.
 * onResp turns the response's error code into a result code and a message, broadcasts them under
 * the action "action_share_result", and closes the activity. onReq ignores requests.
 */
package com.lenovo.blockchain.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lenovo.blockchain.util.CommonDefine;
import com.lenovo.blockchain.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id is passed to createWXAPI and to registerApp; the false argument turns
        // off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Hands the intent that started this activity to the SDK, which decodes it and calls onReq
        // or onResp on this object.
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.setAction("action_share_result");
        Bundle bundle = new Bundle();
        String result;

        // share_result_code: 1 = success, 2 = error, 3 = cancel
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                result = "auth denied";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
            case -6: {
                result = "err ban";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
            case BaseResp.ErrCode.ERR_COMM: {
                result = "err comm";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
            case BaseResp.ErrCode.ERR_SENT_FAILED: {
                result = "sent failed";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
            case BaseResp.ErrCode.ERR_UNSUPPORT: {
                result = "err unsupport";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                result = "cancel";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_CANCEL);
            }
            break;
            case BaseResp.ErrCode.ERR_OK: {
                result = "success";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_SUCCESS);
            }
            break;
            // Any error code not matched by the cases above is reported as a failure with the
            // message "err unkown".
            default: {
                result = "err unkown";
                bundle.putInt("share_result_code", CommonDefine.SHARE_RESULT_CODE_FAIL);
            }
            break;
        }
        Logger.d("wx share " + result);
        bundle.putString("share_result_msg", result);
        intent.putExtras(bundle);
        // The broadcast carries two extras: share_result_code as an int and share_result_msg as a
        // String, for receivers registered for "action_share_result".
        sendBroadcast(intent);
        // Closes the activity once the result is sent, since it has no further work after a
        // response.
        finish();
    }
}
