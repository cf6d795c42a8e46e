package com.lenovo.blockchain.ui.login

import backend.BackendServer
import com.lenovo.blockchain.data.bean.User
import io.reactivex.Observable
import io.reactivex.internal.fuseable.HasUpstreamObservableSource
import io.reactivex.plugins.RxJavaPlugins

/** Test help for the login, real-name, nickname and main-resume tests. */
object TestUsers {

    /** Logs MOBILE in through the app's LoginModel against the stand-in and saves the user. */
    fun logIn(server: BackendServer, mobile: String): User {
        val model = LoginModel()
        model.sendMessage(mobile).blockingFirst()
        return model.login(mobile, server.smsCode(mobile)).blockingFirst().data.also { User.saveUserToPrefs(it) }
    }

    /**
     * Until called with null, every request of the app's ApiService gets ANSWER (an HttpResult,
     * or a Throwable to fail with) in place of the server's reply.
     */
    fun answer(answer: Any?) {
        RxJavaPlugins.setOnObservableAssembly(if (answer == null) null else io.reactivex.functions.Function { o ->
            when {
                // The first operator on a retrofit call (its adapter gives the call itself no hook).
                (o as? HasUpstreamObservableSource<*>)?.source()?.javaClass?.name?.startsWith("retrofit2.") != true -> o
                answer is Throwable -> Observable.error<Any>(answer)
                else -> Observable.just(answer)
            }
        })
    }
}
