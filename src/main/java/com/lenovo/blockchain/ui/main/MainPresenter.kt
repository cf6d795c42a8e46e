/*
 * Presenter for the main screen that reads login and profile state from shared preferences and,
 * through MainModel, asks the server for a once-per-day sign-in and for user data. Each network
 * request is subscribed at once, and its Disposable is added to compositeDisposable. An OK
 * response writes its result back to preferences. An error that ExceptionHandler maps to
 * TOKEN_EXPIRED clears the cached user through User.clearCached. The remaining methods only
 * compare stored strings and route the view.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context
import android.text.TextUtils
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.MessageCode
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.service.LenovoIdService
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainPresenter(val view: MainContract.View) : MainContract.Presenter {

    /**
     * Created lazily on first use, so constructing the presenter does no model setup.
     */
    private val model by lazy { MainModel() }

    override val compositeDisposable: CompositeDisposable? = CompositeDisposable()

    init {
        // The presenter registers itself with the view during construction, so the view can call
        // back into it as soon as the presenter exists.
        view.presenter = this
    }

    override fun detachView() {
        super.detachView()
    }

    private fun setCompositeDisposable(compositeDisposable: CompositeDisposable) {
        CompositeDisposable()
    }

    override fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    /**
     * Sends the daily sign-in at most once per calendar day, as recorded in preferences. It runs
     * only for a user with a non-empty token and status "3".
     */
    override fun signInToday(context: Context) {
        val token = PreferencesUtils.getString(context, "access_token", null)
        if (TextUtils.isEmpty(token)) {
            return
        }
        if ("3" != PreferencesUtils.getString(context, "status", "")) {
            return
        }
        val lastDay = PreferencesUtils.getString(context, "user_check_date", null)
        val current = Date()
        // Zero-padded yyyy-MM-dd strings sort lexically in calendar order, so compareTo works as a
        // date comparison; Locale.US keeps the digits ASCII.
        val currentDay = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(current)
        Logger.d("last scored day : $lastDay, today: $currentDay")
        // A stored day equal to or later than today means the sign-in already happened. A null
        // stored day always goes on to the request.
        if (lastDay != null && currentDay.compareTo(lastDay) <= 0) {
            // 今天已签到
            Logger.d("Have signed in")
             return
        }
        // 尝试签到
        Logger.d("Sync sign in to server")
        val disposable = model.userCheck()
                .subscribe({
                    response -> when (response.code) {
                        HttpResult.OK -> {
                            Logger.d("$currentDay sign in success, record to sp")
                            // The day is stored only on OK. A FAILURE (SCORE_ADDED included) or an
                            // error leaves it unchanged, so the next call asks the server again.
                            PreferencesUtils.putString(context, "user_check_date", currentDay)
                        }
                        HttpResult.FAILURE -> when (response.msg) {
                            MessageCode.SCORE_ADDED -> Logger.d("Score added")
                        }
                    }
                }, {
                    // Only an error that maps to TOKEN_EXPIRED drops the cached user; other errors
                    // change no state here.
                    if (ExceptionHandler.handleException(it) == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Requests the user only when mobile, card name or card number is missing or blank in
     * preferences, so a complete local profile causes no request.
     */
    override fun getUserInfo(context: Context) {
        val token = PreferencesUtils.getString(context, "access_token", null)
        if (TextUtils.isEmpty(token)) {
            return
        }
        if ("3" != PreferencesUtils.getString(context, "status", "")) {
            return
        }
        val mobile = PreferencesUtils.getString(context, "user_mobile", null)
        val realName = PreferencesUtils.getString(context, "user_card_name", null)
        val cardNumber = PreferencesUtils.getString(context, "user_card_number", null)

        if (mobile.isNullOrBlank() || realName.isNullOrBlank() || cardNumber.isNullOrBlank()) {
            val disposable = model.getUser()
                    .subscribe({
                        response -> when (response.code) {
                            HttpResult.OK -> {
                                val userResp = response.data
                                User.saveUserToPrefs(userResp)
                            }
                        }
                    }, {
                        if (ExceptionHandler.handleException(it) == StatusCode.TOKEN_EXPIRED) {
                            User.clearCached()
                        }
                    })
            addSubscription(disposable)
        }
    }

    /**
     * Same request and handling as getUserInfo, but without the token, status or profile checks,
     * so every call issues the request.
     */
    override fun checkUserToken() {
        Logger.d()
        val disposable = model.getUser()
                .subscribe({
                    response -> when (response.code) {
                        HttpResult.OK -> {
                            val userResp = response.data
                            User.saveUserToPrefs(userResp)
                        }
                    }
                }, {
                    if (ExceptionHandler.handleException(it) == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Routes by stored status: "1" opens the ID card screen and "2" the nickname screen. "3" or
     * any other value leaves the view as it is, and nothing happens without a token.
     */
    override fun checkUserInfo(context: Context) {
        Logger.d()
        val token = PreferencesUtils.getString(context, "access_token", null)
        if (TextUtils.isEmpty(token)) {
            return
        }
        val userStatus = PreferencesUtils.getString(context, "status", "")
        when (userStatus) {
            // 需补充完善实名信息
            "1" -> view.toIdCardUI()
            "2" -> view.toNickUI()
            "3" -> {}
        }
    }

    override fun updateLatestShowUpdateDialogDate(context: Context) {
        val lastDay =  PreferencesUtils.getString(context, "update_dialog_pre_shown_date", null)
        val current = Date()
        val currentDay = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(current)
        // A new day is detected when the stored day is absent or earlier than today. Then today is
        // stored and update_dialog_shown_today is cleared, so that flag only carries over within
        // one day.
        if (lastDay == null || currentDay.compareTo(lastDay) > 0) {
            PreferencesUtils.putString(context, "update_dialog_pre_shown_date", currentDay)
            Logger.d("reset update dialog show state")
            PreferencesUtils.putBoolean(context, "update_dialog_shown_today", false)
        }
    }

    override fun initLenovoID(context: Context, initListener: LenovoIdService.BoundLenovoIDListteer) {
        // Passes straight through to the ID service; the presenter keeps no state for it.
        LenovoIdService.initLenovoID(context, initListener)
    }

    override fun openDetailBound() {
            LenovoIdService.openDetailBound()
    }
}
