/*
 * Wraps the LenovoIDApi calls used to bind an account to a task. initLenovoID stores the context
 * and the login listener that every later call reads, so it must run first. Until it runs, isLogin
 * returns false, getUserName and getUserID return "", and the other calls do nothing.
 * getStOneKeyApk records the task id and requests ST data, and its outcome goes to mListener;
 * changeBoundLenovoId logs out and repeats that request with the stored id. openDetailBound opens
 * the binding web page, and submitBound hands resultListener a map of task id, user id and user
 * name.
 */
package com.lenovo.blockchain.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.util.Logger
import com.lenovo.lsf.lenovoid.LOGIN_STATUS
import com.lenovo.lsf.lenovoid.LenovoIDApi
import com.lenovo.lsf.lenovoid.OnAuthenListener
import com.lenovo.lsf.lenovoid.OnInitFinishListener

/**
 * Process-wide singleton, so the listeners, task id and context below are shared by every caller.
 */
object LenovoIdService{

    /**
     * Receives the outcome of each getStOneKeyApk request; only initLenovoID sets it.
     */
    var mListener: BoundLenovoIDListteer? = null
    /**
     * Receives the map built by submitBound, which does nothing while this is null.
     */
    var resultListener: BoundLenovoIDResult? = null
    /**
     * Task id from the last getStOneKeyApk call made while a context was set; changeBoundLenovoId
     * reuses it and submitBound sends it as "taskId". It stays 0 until then.
     */
    var mTaskId :Int = 0

    interface BoundLenovoIDListteer {
        fun onLoginLenovo(isOk: Boolean, msg: String? = "")
    }

    interface BoundLenovoIDResult {
        fun submitBound(params: MutableMap<String, String>)
    }

    /**
     * Context kept from initLenovoID; each SDK call below is skipped while it is null.
     */
    var mContext: Context? =null

    fun initLenovoID(context: Context, initListener : BoundLenovoIDListteer){
        mContext = context
        mListener = initListener
        Logger.d(" lenovoID  init: $context")
        LenovoIDApi.init(context,context.packageName,object :OnInitFinishListener{
            override fun onInitFinish() {

            }
        })
    }

    fun initResultListener(listener: BoundLenovoIDResult?){
        resultListener = listener
    }


    /** 是否已经登录**/
    fun  isLogin():Boolean {
        var isLogin =false
        mContext?.let {
            val state =LenovoIDApi.getStatus(it)
            // Only the ONLINE status counts as logged in; any other state gives false.
            isLogin = state == LOGIN_STATUS.ONLINE
            Logger.d(" lenovoID  status: $state   isLogin: $isLogin")
        }
        return isLogin
    }

    /** 获取用户名**/
    fun getUserName():String{
        var username = ""
        mContext?.let {
            username = LenovoIDApi.getUserName(it)
        }
        Logger.d(" lenovoID  username: $username")
        return username
    }

    /** 获取用户id**/
    fun getUserID():String{
        var userid =  ""
        mContext?.let {
            // The ST data for this package comes from getStData and is passed to getUserId, whose
            // result carries either userId or errorMessage.
            val accoutInfo = LenovoIDApi.getUserId(it, LenovoIDApi.getStData(it, it.packageName), it.packageName)
            userid = accoutInfo.userId


            // An empty userId is still returned (as ""); only the error message is logged.
            if (TextUtils.isEmpty(userid)) {
                Logger.d(" lenovoID  getUserID error: ${accoutInfo.errorMessage}")
            }else {
                Logger.d(" lenovoID  getUserID User ID: $userid")
            }
        }
        return userid

    }

    fun getStOneKeyApk(taskId: Int){
        Logger.d(" lenovoID  getStOneKeyApk taskId:$taskId")
        mContext?.let { context ->
           mTaskId = taskId
            var onAuthenListener: OnAuthenListener = object :OnAuthenListener{
                // isOk decides which outcome mListener gets; resultStr is forwarded either way, as
                // the ST on success and as the error text otherwise.
                override fun onFinished(isOk: Boolean, resultStr: String?) {
                    if(isOk) {
                        Logger.d(" lenovoID  getStOneKeyApk St:$resultStr   " +
                                "packageName : ${context.packageName}")
                        mListener?.onLoginLenovo(true, resultStr)
                    }else{
                        Logger.d(" lenovoID  getStOneKeyApk St error:$resultStr")
                        mListener?.onLoginLenovo(false, resultStr)
                    }
                }
            }

            // Flags passed to the callback form of getStData along with the listener and the true
            // argument.
            var extraActions = Bundle()
            extraActions.run {
                putBoolean("auto_onekey_login",true)
                putBoolean("is_conact_apk",false)
            }

            LenovoIDApi.getStData(context,context.packageName,
                onAuthenListener,true,extraActions)
        }
    }

    fun changeBoundLenovoId(){
        mContext?.let {context->
            val isSuccessful = LenovoIDApi.setLogout(context)
            if( isSuccessful){
                Logger.d(" lenovoID  getCheakLenovoId success")
                getStOneKeyApk(mTaskId)
            }else{
                Logger.d(" lenovoID  getCheakLenovoId error")
            }

        }
    }

    fun openDetailBound(){
        mContext?.let { context ->
            val intent = Intent(context, DetailActivity::class.java)
            val bindBundle = Bundle()
            // The url, title and is_task values travel to DetailActivity as intent extras.
            bindBundle.putString("url", BaseWebViewFragment.BOUND_H5_URL)
            bindBundle.putString("title", context.getString(R.string.bound_lenovo_id))
            bindBundle.putBoolean("is_task", true)
            intent.putExtras(bindBundle)
            context.startActivity(intent)
        }
    }

    fun submitBound(){
        resultListener?.let {
          val commitMap = mutableMapOf<String, String>()
            // Example: after getStOneKeyApk(7), the map holds taskId "7" plus getUserID() and
            // getUserName(), both "" when no context is set.
            commitMap["taskId"] =  "$mTaskId"
            commitMap["lenovoID"] =  getUserID()
            commitMap["lenovoName"] = getUserName()
            it.submitBound(commitMap)
        }
    }


}
