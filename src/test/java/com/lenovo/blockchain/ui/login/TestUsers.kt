package com.lenovo.blockchain.ui.login

import android.app.Activity
import backend.BackendServer
import com.lenovo.blockchain.data.bean.User
import io.reactivex.Observable
import io.reactivex.internal.fuseable.HasUpstreamObservableSource
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.PublishSubject
import org.robolectric.Robolectric

/** Test help: users logged in through the stand-in, and answers in place of the server's. */
object TestUsers {

    /** Logs MOBILE in through the app's LoginModel against the stand-in and saves the user. */
    fun logIn(server: BackendServer, mobile: String): User {
        val model = LoginModel()
        model.sendMessage(mobile).blockingFirst()
        return model.login(mobile, server.smsCode(mobile)).blockingFirst().data.also { User.saveUserToPrefs(it) }
    }

    /**
     * Until called with null, every request of the app's ApiService gets ANSWER (an HttpResult,
     * a Throwable to fail with, or an Observable to answer through) in place of the server's reply.
     */
    fun answer(answer: Any?) {
        RxJavaPlugins.setOnObservableAssembly(if (answer == null) null else io.reactivex.functions.Function { o ->
            when {
                // The first operator on a retrofit call (its adapter gives the call itself no hook).
                (o as? HasUpstreamObservableSource<*>)?.source()?.javaClass?.name?.startsWith("retrofit2.") != true -> o
                answer is Throwable -> Observable.error<Any>(answer)
                answer is Observable<*> -> answer
                else -> Observable.just(answer)
            }
        })
    }

    /**
     * Opens SCREEN, does ACT there while every request waits for an answer, closes the screen and
     * tells whether a request still waits (its subscription was not disposed).
     */
    fun <A : Activity> waitsAfterClosing(screen: Class<A>, act: A.() -> Unit): Boolean {
        val reply = PublishSubject.create<Any>().also { answer(it) }
        val controller = Robolectric.buildActivity(screen).setup()
        controller.get().act()
        check(reply.hasObservers()) { "no request" }
        controller.destroy()
        answer(null)
        return reply.hasObservers()
    }
}
