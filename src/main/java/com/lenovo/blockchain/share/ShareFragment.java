/*
 * Full-screen dialog that lets the user share content to one of several apps through a
 * ShareContract presenter. The JSON argument set by newInstance is split in onCreateView: title,
 * url, desc, image and thumb go into a Bundle for the presenter, and all other keys are kept in
 * shareSuccessJson. A share starts only when the target app is installed; otherwise a toast names
 * it. A presenter that is a BroadcastReceiver is registered for action_share_result, which
 * WeiboShareActivity broadcasts. On success the extra keys are synced to the server, and the reply
 * goes to the host activity.
 */
package com.lenovo.blockchain.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.blockchain.R;
import com.lenovo.blockchain.util.AppUtils;
import com.lenovo.blockchain.util.Logger;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends DialogFragment implements View.OnClickListener, ShareContract.View {

    private static final String TAG = "share_fragment_tag";
    private static final String EVERNOTE_PACKAGE_NAME = "com.evernote";
    private static final String MOBILE_QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE_NAME = "com.qzone";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static final String SINA_WEIBO_PACKAGE_NAME = "com.sina.weibo";
    private static final String TENCENT_WEIBO_PACKAGE_NAME = "com.tencent.WBlog";
    private static final String RENREN_PACKAGE_NAME = "com.renren.mobile.android";

    private Activity mActivity;
    private Bundle mShareContent;
    private ShareContract.Presenter mPresenter;
    /**
     * Holds the argument's keys that are not share content. It is sent to the server after a
     * successful share and stays empty when there are none.
     */
    private JSONObject shareSuccessJson = new JSONObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once so onDestroyView unregisters the receiver from the same activity it was
        // registered with.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("");

        View rootView = inflater.inflate(R.layout.share_dialog_layout, container, false);
        rootView.findViewById(R.id.share_item_qq).setOnClickListener(this);
        // The two items hidden here still have branches in onClick.
        rootView.findViewById(R.id.share_item_qq).setVisibility(View.GONE);
        rootView.findViewById(R.id.share_item_qz).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_qz).setVisibility(View.GONE);
        rootView.findViewById(R.id.share_item_wx).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_wxt).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_wb).setOnClickListener(this);
        rootView.findViewById(R.id.share_button_cancel).setOnClickListener(this);
        // The root fills the window (see onActivityCreated), so a tap outside the share items
        // reaches onClick's default branch and dismisses the dialog.
        rootView.setOnClickListener(this);

        // A new presenter is made for each view, and it reports back to this fragment through
        // ShareContract.View.
        mPresenter = new SharePresenter();
        mPresenter.setView(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the JSON fails to parse, mShareContent stays null, and the presenter then
            // receives null.
            mShareContent = fetchShareContent(arguments.getString("share_key_fragment_argument"));
        }

        // The presenter hears share results only if it is a BroadcastReceiver; onDestroyView
        // repeats this check before unregistering.
        if (mPresenter instanceof BroadcastReceiver) {
            mActivity.registerReceiver((BroadcastReceiver) mPresenter, new IntentFilter("action_share_result"));
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, which sets the dialog's content
        // view. Requesting a feature after that throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background and a MATCH_PARENT layout make the dialog cover the whole
        // screen, with only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private Bundle fetchShareContent(String shareString) {
        try {
            JSONObject jsonObject = new JSONObject(shareString);
            Bundle bundle = new Bundle();
            Iterator<String> iterator = jsonObject.keys();
            // Reset on each successful parse so keys from an earlier argument don't carry over.
            shareSuccessJson = new JSONObject();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("title")
                        || key.equals("url")
                        || key.equals("desc")
                        || key.equals("image")
                        || key.equals("thumb")) {

                    bundle.putString(key, jsonObject.optString(key));

                } else {
                    shareSuccessJson.put(key, jsonObject.optString(key));
                }
            }
            // Without a thumb key, the image URL doubles as the thumbnail.
            if (!jsonObject.has("thumb")) {
                bundle.putString("thumb", jsonObject.optString("image"));
            }
            return bundle;
        } catch (JSONException e) {
            Logger.e(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // share_item_wx and share_item_wxt call the same presenter method and differ only in
            // the boolean they pass.
            case R.id.share_item_wx:
                if (AppUtils.isAppInstalled(WECHAT_PACKAGE_NAME)) {
                    mPresenter.shareToWeiXin(mActivity, mShareContent, true);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.share_item_no_install,
                            getString(R.string.share_item_wx_text)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_item_wxt:
                if (AppUtils.isAppInstalled(WECHAT_PACKAGE_NAME)) {
                    mPresenter.shareToWeiXin(mActivity, mShareContent, false);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.share_item_no_install,
                            getString(R.string.share_item_wx_text)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_item_wb:
                if (AppUtils.isAppInstalled(SINA_WEIBO_PACKAGE_NAME)) {
                    mPresenter.shareToWeiBo(mActivity, mShareContent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.share_item_no_install,
                            getString(R.string.share_item_wb_text)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_item_qq:
                if (AppUtils.isAppInstalled(MOBILE_QQ_PACKAGE_NAME)) {
                    mPresenter.shareToQQ(mActivity, mShareContent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.share_item_no_install,
                            getString(R.string.share_item_qq_text)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_item_qz:
                if (AppUtils.isAppInstalled(QZONE_PACKAGE_NAME)) {
                    mPresenter.shareToQZone(mActivity, mShareContent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.share_item_no_install,
                            getString(R.string.share_item_qz_text)), Toast.LENGTH_SHORT).show();
                }
                break;
            // The cancel button and the full-screen root view both land here.
            default:
                hideShareDialog();
                break;
        }
    }

    @Override
    public void showShareDialog(@NotNull String shareString) {

    }

    @Override
    public void hideShareDialog() {
        if (getActivity() == null) {
            return;
        }
        // commitNowAllowingStateLoss removes the fragment at once and does not throw if the
        // activity has already saved its state. The null check covers a fragment that is no longer
        // attached.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    }

    @Override
    public void onShareFail(@NotNull String message) {

    }

   @Override
    public void onShareCancel(@NotNull String message) {

    }

    @Override
    public void onShareSuccess() {
        Logger.d("share success json content:" + shareSuccessJson.toString());
        // A share whose argument held only content keys has nothing to report, so no sync is made.
        if (shareSuccessJson.toString().length() == 2) {//empty json content length is 2
            Logger.d("share success json is empty,cancel sync to server:" + shareSuccessJson.toString());
            return;
        }
        mPresenter.syncToServer(shareSuccessJson.toString());
    }

    @Override
    public void onDestroyView() {
        Logger.d("");
        // Matches the registration in onCreateView; unregistering a receiver that was never
        // registered throws.
        if (mPresenter != null && mPresenter instanceof BroadcastReceiver) {
            mActivity.unregisterReceiver((BroadcastReceiver) mPresenter);
        }
        super.onDestroyView();
    }

    @Override
    public synchronized void syncToServerShareSuccessCallback(String message) {
        if (message == null) {
            message = "";
        }
        Logger.d(message);
        if (mActivity instanceof ShareH5CallbackListener) {
            ((ShareH5CallbackListener) mActivity).onShareSuccess(message);
        }
    }

    /**
     * The JSON is stored under the argument key that onCreateView reads; fragment arguments
     * survive re-creation.
     */
    public static ShareFragment newInstance(String shareJson) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("share_key_fragment_argument", shareJson);
        fragment.setArguments(bundle);
        return fragment;
    }

}
