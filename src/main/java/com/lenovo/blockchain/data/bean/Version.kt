/*
 * Describes an available app version: tip title and text, package URL, and versionCode as a
 * string.
 */
package com.lenovo.blockchain.data.bean

import java.io.Serializable

data class Version constructor(val tipsContext: String,
                               val packageUrl: String,
                               val tipsTitle: String,
                               val versionCode: String) : Serializable{
    /**
     * Three string constants, none of them held by any field of this class.
     */
    companion object {
        const val HAS_NEW_VERSION = "has_new_version"
        const val MUST_TO_NEWVERSION = "must_to_newversion"
        const val NONE = "none"
    }
}
