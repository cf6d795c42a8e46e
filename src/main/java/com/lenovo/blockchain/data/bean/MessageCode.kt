/*
 * Fixed string codes that name outcomes: score added, insert or update failure, missing records,
 * and rejected mobile, ID card, message code, signature, invitation code or nickname values.
 */
package com.lenovo.blockchain.data.bean

object MessageCode {

    const val SCORE_ADDED = "score_added"

    const val INSERT_FAIL = "insert_fail"

    const val UPDATE_FAIL = "update_fail"

    const val NOT_EXISTS = "not_exists"

    const val MOBILE_FORMAT_ERROR = "mobile_format_error"

    const val UNVALID_IDCARD = "unvalid_idcard"

    const val UNVALID_MSG_CODE = "unvalid_msg_code"

    const val SEND_MSG_OVERDUE = "send_msg_overdue"

    const val SEND_MSG_ERROR = "send_msg_error"

    const val UNVALID_SIGN = "unvalid_sign"

    /**
     * The string's word order differs from the constant name, so compare against the constant.
     */
    const val INVITE_CODE_INVALID = "invalid_invitation_code"

    const val REPEATED_IDCARD = "repeated_idcard"

    const val NICK_EXISTS = "nick_exists"

}
