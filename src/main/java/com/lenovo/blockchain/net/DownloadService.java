/*
 * Retrofit endpoint that streams a GET of a path, taken as already encoded and relative to the
 * base URL.
 */
package com.lenovo.blockchain.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface DownloadService {

    @Streaming
    @GET("{url}")

    Observable<ResponseBody> download(@Path(value = "url", encoded = true) String url);

}
