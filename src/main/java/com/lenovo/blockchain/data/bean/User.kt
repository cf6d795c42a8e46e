/*
 * Holds a signed-in user's profile and caches selected fields in shared preferences through the
 * application context. saveUserToPrefs writes token, mobile, card number, name and status under
 * fixed keys. clearCached overwrites those keys plus "user_check_date".
 */
package com.lenovo.blockchain.data.bean

import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.PreferencesUtils

import java.io.Serializable

data class User constructor(val id: Int,
                            val token: String,
                            val cardnumber: String,
                            val nickname: String,
                            val mobile: String,
                            val name: String,
                            val status: String) : Serializable{

    companion object {
        const val STATUS_LOGIN = "1"
        const val STATUS_IDCARD = "2"
        const val STATUS_NICK = "3"

        /**
         * Each key is written only if its field is non-null at runtime. id and nickname are never
         * stored.
         */
        fun saveUserToPrefs(user: User){
            val context = BlockChainApplication.context

            user.token?.let {
                PreferencesUtils.putString(context, "access_token", it)
            }

            user.mobile?.let {
                PreferencesUtils.putString(context, "user_mobile", it)
            }

            user.cardnumber?.let {
                PreferencesUtils.putString(context, "user_card_number", it)
            }

            user.name?.let {
                PreferencesUtils.putString(context, "user_card_name", it)
            }

            user.status?.let {
                PreferencesUtils.putString(context, "status", it)
            }
        }

        /**
         * Writes empty strings rather than removing keys. It also blanks "user_check_date", which
         * saveUserToPrefs never sets.
         */
        fun clearCached(){
            val context = BlockChainApplication.context
            PreferencesUtils.putString(context, "access_token", "")
            PreferencesUtils.putString(context, "user_mobile", "")
            PreferencesUtils.putString(context, "user_card_number", "")
            PreferencesUtils.putString(context, "user_card_name", "")
            PreferencesUtils.putString(context, "status", "")
            PreferencesUtils.putString(context, "user_check_date", "")
        }
    }
}
