package com.lenovo.blockchain

import backend.BackendServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * The backend stand-in for the tests: one per Robolectric sandbox, started before the app's
 * RetrofitManager reads its base URL, with RxJava's io and main schedulers made synchronous.
 */
object TestBackend {
    private val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("blockchain.server", it.url()) }
    }

    fun start(): BackendServer {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        return server
    }
}
