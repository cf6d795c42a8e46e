/*
 * Shares one image with text to Weibo through its SDK and reports the outcome to the rest of the
 * app by broadcast. onCreate registers the share handler, reads title, url, desc and image from
 * the intent extras, and starts a Picasso load of the image. When the bitmap arrives it is
 * downscaled if too large, saved under a generated file name, and sent with the text. The SDK's
 * answer comes back through onNewIntent into the success, cancel or fail callback. Each one
 * broadcasts action_share_result to this package only and finishes the activity.
 */
package com.lenovo.blockchain.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.lenovo.blockchain.R;
import com.lenovo.blockchain.ui.BlockChainApplication;
import com.lenovo.blockchain.util.CommonDefine;
import com.lenovo.blockchain.util.Logger;
import com.lenovo.blockchain.util.UIUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * 单图单文本的微博分享
 */

public class WeiboShareActivity extends AppCompatActivity implements WbShareCallback {

    //thumb image size limit 32K
    private static final int MAX_SIZE_THUMB_BYTE = 32 * 1024;
    //large image size limit 16M
    private static final int MAX_SIZE_LARGE_BYTE = 16 * 1024 * 1024;
    private WbShareHandler shareHandler = null;
    private String mTitle = "";
    private String mUrl = "";
    private String mDesc = "";
    private String mImage = "";
    /**
     * Picasso holds targets only weakly, so this field keeps the target alive until the image
     * callback arrives.
     */
    private Target mImageTarget = new ImageTarget();

    @Override
    protected void onStart() {
        super.onStart();

        setVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("WeiboShareActivity onCreate");
        // The handler is created and registered before sendSingleMessage can reach shareMessage.
        // It is reused in onNewIntent to read the result.
        shareHandler = new WbShareHandler(WeiboShareActivity.this);
        shareHandler.registerApp();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mTitle = bundle.getString("title");
        mUrl = bundle.getString("url");
        mDesc = bundle.getString("desc");
        mImage = bundle.getString("image");
        sendSingleMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendSingleMessage() {
        Logger.d(mImage);
        // ARGB_8888 stores 4 bytes per pixel, so getByteCount in onBitmapLoaded equals width ×
        // height × 4.
        Picasso.get().load(mImage)
                .config(Bitmap.Config.ARGB_8888)
                .into(mImageTarget);
    }

    private class ImageTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.d("");
            // Both sides are divided by the square root of the overshoot, so the byte count lands
            // near the 16 MB limit. For example, a 4096×4096 bitmap is 64 MB, the ratio is sqrt(4)
            // = 2, and the result is 2048×2048, which is 16 MB.
            if (bitmap.getByteCount() > MAX_SIZE_LARGE_BYTE) {
                Logger.d("bitmap to large size=" + bitmap.getByteCount());
                double ratio = Math.sqrt(1.0 * (bitmap.getByteCount()) / MAX_SIZE_LARGE_BYTE);
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio),
                         //shrink bitmap scale
                        (int)(bitmap.getHeight() /ratio), true);
            }
            // A timestamped name keeps each share's file distinct; shareToWeiboInternal rebuilds
            // the path from this same name.
            String fileName = "share_image_" + System.currentTimeMillis() + ".jpg";
            UIUtils.saveImageToGallery(BlockChainApplication.Companion.getContext(), bitmap, fileName, true);
            shareToWeiboInternal(fileName);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.d("");
            // A failed image load is reported as a failed share, which also broadcasts and
            // finishes the activity.
            onWbShareFail();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Logger.d("");
        }
    }

    private void shareToWeiboInternal(String fileName) {
        // The path is rebuilt from the file name under the screenshot folder of external storage;
        // the SDK receives this path, not the bitmap.
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "screenshot" +
                File.separator + fileName;
        TextObject mediaObject = new TextObject();
        mediaObject.title = mTitle;
        // The description and URL are joined with no separator, and the URL also becomes the
        // action URL.
        mediaObject.text = (mDesc + mUrl);
        mediaObject.actionUrl = (mUrl);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = mediaObject;
        weiboMessage.imageObject = getImageObject(imagePath);
        shareHandler.shareMessage(weiboMessage, false);
    }

    private ImageObject getImageObject(String imagePath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;

    }

    private TextObject getTextObj() {
        String subTitle = getResources().getString(R.string.share_subtitle, mTitle);
        TextObject textObject = new TextObject();
        textObject.text = subTitle;
        return textObject;
    }

    /**
     * 分享完毕后发送结果广播
     */
    private void sendShareBroadCast(int resultCode, String message) {
        Intent intent = new Intent();
        intent.setAction("action_share_result");
        // setPackage limits delivery to receivers in this app, such as a presenter that
        // ShareFragment registered for this action.
        intent.setPackage(getPackageName());
        final Bundle bundle = new Bundle();
        bundle.putInt("share_result_code", resultCode);
        bundle.putString("share_result_msg", message);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The SDK returns its result in a new intent to this activity, and doResultIntent passes
        // it to the WbShareCallback methods below.
        Logger.i("WeiboShareActivity onNewIntent~");
        super.onNewIntent(intent);
        /**
         * 处理微博客户端回调第三方应用时传递过来的Intent
         */
        shareHandler.doResultIntent(intent, WeiboShareActivity.this);
    }


    /**
     * 处理分享的回调，成功、失败、取消
     */

    @Override
    public void onWbShareSuccess() {
        Logger.d("weibo share success");

        // Each callback sends its own result code from CommonDefine and then finishes the
        // activity.
        sendShareBroadCast(CommonDefine.SHARE_RESULT_CODE_SUCCESS, "weibo share success");

        this.finish();
    }

    @Override
    public void onWbShareCancel() {
        Logger.d("weibo share cancel");
        sendShareBroadCast(CommonDefine.SHARE_RESULT_CODE_CANCEL, "weibo share cancel");
        this.finish();
    }

    @Override
    public void onWbShareFail() {
        Logger.d("weibo share fail");
        sendShareBroadCast(CommonDefine.SHARE_RESULT_CODE_FAIL, "weibo share fail");
        this.finish();
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "测试title";
        mediaObject.description = "测试描述";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://news.sina.com.cn/c/2013-10-22/021928494669.shtml";
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

}
