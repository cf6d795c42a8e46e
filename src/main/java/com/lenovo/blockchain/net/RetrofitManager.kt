package com.lenovo.blockchain.net

import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.CommonDefine
import com.lenovo.blockchain.util.PreferencesUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * The server's base URL comes from the system property "blockchain.server", read when the
     * service is first used; without it, the server's placeholder host.
     */
    val service: ApiService by lazy {
        val baseUrl = System.getProperty("blockchain.server", "https://api.example/")
        // The stored access token is read for every request, so a new login applies at once.
        val tokenInterceptor = Interceptor { chain ->
            val token = PreferencesUtils.getString(BlockChainApplication.context,
                    CommonDefine.PREF_KEY_USER_TOKEN, "") ?: ""
            chain.proceed(chain.request().newBuilder()
                    .header(CommonDefine.HEAD_ACCESS_TOKEN, token)
                    .build())
        }
        val client = OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .build()
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
    }
}
