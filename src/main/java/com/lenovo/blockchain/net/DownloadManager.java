/*
 * Downloads an APK over HTTP with Retrofit and RxJava, saves it to a given path and hands it to
 * the system installer. downloadAPK first checks any file already at that path, and installs it
 * directly when its version comparison returns 1. Otherwise downLoadByHttp streams the body on an
 * IO thread and writeFile copies it to disk, then the main thread reports completion and calls
 * installApk. The isCancle flag and the last response body are shared between the download thread
 * and cancel(), which closes the body to stop a running read. Each stage reports through the
 * DownloadListener given to the constructor.
 */
package com.lenovo.blockchain.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lenovo.blockchain.R;
import com.lenovo.blockchain.ui.BlockChainApplication;
import com.lenovo.blockchain.util.Logger;
import com.lenovo.blockchain.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadManager {
    private String mBaseUrl;
    private final int DEFAULT_TIMEOUT = 15;
    private Retrofit mRetrofit;
    private LeInterceptor mInterceptor = null;
    private DownloadListener mDownloadListener;
    /**
     * Only cancel() changes this flag, setting it to true. Once set, downLoadByHttp makes no
     * request, the failure callback is suppressed and installApk deletes the file. It is volatile
     * because the Rx threads read it.
     */
    private volatile boolean isCancle = false;
    private static DownloadManager mDownloadManager;
    /**
     * Written on the IO thread when the response arrives and read by cancel() on the caller's
     * thread. It is volatile so cancel sees the latest body.
     */
    private volatile ResponseBody mResponseBody;
    private String mDownloadUrl;

    public DownloadManager(DownloadListener listener, String baseUrl) {
        this.mDownloadListener = listener;
        this.mBaseUrl = baseUrl;
        // Retrofit rejects a base URL without a trailing slash, so one is appended: a base ending
        // in /app becomes /app/.
        if (!TextUtils.isEmpty(mBaseUrl) && !mBaseUrl.endsWith("/")) {
            mBaseUrl = mBaseUrl + "/";
        }

        // LeInterceptor gets the same listener as this class. Application interceptors run in the
        // order added, so it runs before the logging interceptor.
        mInterceptor = new LeInterceptor(mDownloadListener);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            public void log(String message) {
                Logger.d(message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Only the connect timeout uses DEFAULT_TIMEOUT (15 seconds); read and write timeouts keep
        // OkHttp's defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(mInterceptor)
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();
        // No converter factory is added; the ResponseBody that DownloadService returns needs none.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) /*对应Retrofit返回类型*/
                .build();
    }


    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadFinished();

        void onDownloadFailed(String error);

    }


    /**
     * @param url      download path relative to the base url
     * @param filePath apk file path
     */
    public void downloadAPK(@NonNull String url, String filePath) {
        // onDownloadStart fires even when an existing file is reused and no network request
        // follows.
        mDownloadListener.onDownloadStart();
        int versionComparison;
        try {
            final File file = new File(filePath);
            // An existing file is reused only if it parses as an archive and comparing its
            // versionName with the installed app's versionName returns 1; any other result deletes
            // it. A file that does not parse is kept here, and writeFile deletes it before
            // writing.
            if (file.exists()) {
                final PackageManager packageManager = BlockChainApplication.Companion.getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    versionComparison = UIUtils.VersionComparison(packageInfo.versionName, packageManager
                            .getPackageInfo(BlockChainApplication.Companion.getContext().getPackageName(), 0).versionName);
                    if (versionComparison == 1) {
                        mDownloadListener.onDownloadFinished();
                        installApk(BlockChainApplication.Companion.getContext(), filePath);
                        return;
                    } else {
                        file.delete();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up this app's own package info throws, the error is only logged and the
            // download still starts.
            Logger.d(e.toString());
        }
        downLoadByHttp(url, filePath);
    }

    private void downLoadByHttp(String url, final String filePath) {
        // After cancel() no request is made, so the listener gets no callback after
        // onDownloadStart.
        if (isCancle){
            Logger.d("do download cancle  not do Retrofit");
            return ;
        }
        DownloadService downloadService = mRetrofit.create(DownloadService.class);
        // map and doOnNext run on the IO thread because observeOn comes after them. Only the two
        // subscriber lambdas run on the main thread, so the listener callbacks and installApk
        // happen there.
        downloadService.download(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) {
                        Logger.d("");
                        // Kept so cancel() can close the body and break the read inside writeFile.
                        mResponseBody = responseBody;
                        return responseBody.byteStream();
                    }
                }).doOnNext(new Consumer<InputStream>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull InputStream inputStream) throws Exception {
                // An IOException from writeFile, such as a stream that breaks mid-read, reaches the
                // error callback, which deletes the partial file.
                writeFile(inputStream, filePath);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(inputStream -> {
                    // Reached only after writeFile has copied the whole stream and returned.
                    Logger.d("network download finished , start store file to disk");
                    mDownloadListener.onDownloadFinished();
                    installApk(BlockChainApplication.Companion.getContext(), filePath);
                }, throwable -> {
                    // A request failure, an HTTP error status or a write failure all end here, and
                    // the file at the path is removed in each case.
                    if (!isCancle){
                        mDownloadListener.onDownloadFailed(BlockChainApplication.Companion.getContext().getString(R.string.check_app_down_error));
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                });
    }

    /**
     * Returns true only when the installer activity was started. A missing or empty file returns
     * false and leaves the path alone. Cancellation, a null context, an empty path, or an archive
     * whose package name differs from this app's all delete the file before returning false.
     */
    public final boolean installApk(Context context, String filePath) {
        Logger.d("do download cancle installApk" + isCancle);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) {
            return false;
        }

        if (isCancle || context == null || TextUtils.isEmpty(filePath)) {
            Logger.d("invalid params !");
            file.delete();
            return false;
        }
        PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            Logger.d("apk package does not match application package");
            file.delete();
            return false;
        }
        try {
            Logger.d("filePath" + filePath);
            Uri uri = Uri.parse("file://" + filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.lenovo.blockchain.fileprovider", file);
            }
            Logger.d(uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI. NEW_TASK is needed because
            // the context passed in may be the application context rather than an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a transformer that subscribes and unsubscribes on the IO scheduler and delivers
     * results on the main thread.
     */
    private ObservableTransformer getSchedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable observable) {
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * Closing the body makes the pending read in writeFile fail. The flag then suppresses the
     * failure callback, and the error callback (or installApk, once the file is written) deletes
     * the file.
     */
    public void cancel() {

        Logger.d("do download cancle");
        isCancle = true;
        // If the response has not arrived yet, there is no body to close. The download then
        // completes, and installApk deletes the file because the flag is set.
        if (mResponseBody != null) {
            mResponseBody.close();
            Logger.d("do download cancle the call is cancel" + mResponseBody);
        }
    }


    /**
     * 将输入流中的数据写入文件
     *
     * @param inputStream 输入流
     * @param filePath    文件保存路径/包含文件名
     */
    private void writeFile(InputStream inputStream, String filePath) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            final File file = new File(filePath);
            // Any old file at the path is removed, and missing parent directories are created,
            // before writing starts.
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Copies 1 KB at a time until read returns -1 at end of stream. For example, a
            // 3,000-byte body takes reads of 1024, 1024 and 952 bytes.
            final byte[] bytes = new byte[1024];
            int len;
            fileOutputStream = new FileOutputStream(file);
            while ((len = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d(e.toString());
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or failed. Close errors are only
            // logged, so they don't replace the rethrown exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d(e.toString());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d(e.toString());
                }
            }
        }
    }
}
