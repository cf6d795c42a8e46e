/*
 * Runs the settings screen's network calls and applies their outcomes to the view. Each
 * SettingModel request is subscribed at once, and its Disposable is stored in compositeDisposable
 * so all of them can be disposed together. A user fetch that succeeds is saved before the view is
 * refreshed. A TOKEN_EXPIRED status from either request clears the cached user.
 */
package com.lenovo.blockchain.ui.setting

import android.content.Context
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SettingPresenter(
        var view: SettingContract.View
) : SettingContract.Presenter {
    private val model: SettingModel by lazy { SettingModel() }
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        // The assigned value is ignored; the field itself is never changed here.
        private set(value) {
            CompositeDisposable()
        }

    init {
        // Registers itself on the view during construction, so the view can call back as soon as
        // the presenter exists.
        this.view.presenter = this
    }

    override fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    override fun getUserInfo(context: Context) {
        // get user information
        val disposable = model.getUser().subscribe(
                {result ->

                    if (result.code == HttpResult.OK) {
                        // Only an OK code reaches here, and any other code leaves the view
                        // unchanged. The user is saved to preferences before the view is updated,
                        // so the stored copy matches what is shown.
                        val user = result.data
                        User.saveUserToPrefs(user)
                        view.updateUserInfo(user)
                    }
                },
                {throwable ->
                    val status = ExceptionHandler.handleException(throwable)
                    if (status == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                }
        )
        addSubscription(disposable)
    }

    override fun validTester() {

        val disposable = model.validTester().subscribe(
                { result ->
                    when (result.code) {
                        // The test item appears only for OK with data.result true. A false result,
                        // FAILURE or any other code just logs or does nothing.
                        HttpResult.OK -> {
                            if (result.data.result) {
                                Logger.d("valid tester success")
                                view.showTestItem()
                            } else {
                                Logger.d("valid tester failure:${result.data}")
                            }

                        }
                        HttpResult.FAILURE -> Logger.d("valid tester failure")
                        else -> {
                        }
                    }
                },
                {throwable ->
                    Logger.d("valid tester failure")
                    val status = ExceptionHandler.handleException(throwable)
                    if (status == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                }
        )
        addSubscription(disposable)
    }

    override fun exit() {
        // The cached user is cleared before the view's exit runs.
        User.clearCached()
        view.exitApp()
    }
}
