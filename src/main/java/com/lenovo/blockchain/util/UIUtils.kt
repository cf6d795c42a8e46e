package com.lenovo.blockchain.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UIUtils {

    /**
     * White navigation bar with dark buttons where the platform can draw them (API 26+).
     */
    @JvmStatic
    fun initNavBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val window = activity.window
            window.navigationBarColor = Color.WHITE
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    /**
     * Opens the store page given by the H5.
     */
    @JvmStatic
    fun openLeShop(activity: Activity, uri: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            Logger.e(e.toString())
        }
    }

    /**
     * Share content is a JSON object with a non-empty title and url.
     */
    @JvmStatic
    fun isValidShareContent(content: String?): Boolean {
        if (content == null) return false
        return try {
            val json = JSONObject(content)
            json.optString("title").isNotEmpty() && json.optString("url").isNotEmpty()
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * Compares dotted versions part by part as numbers: 1 if the first is newer, -1 if the second
     * is newer, 0 if equal. Missing or non-numeric parts count as 0.
     */
    @JvmStatic
    fun VersionComparison(first: String?, second: String?): Int {
        val a = (first ?: "").split(".")
        val b = (second ?: "").split(".")
        for (i in 0 until Math.max(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return if (x > y) 1 else -1
        }
        return 0
    }

    /**
     * Saves the bitmap as <external storage>/screenshot/<fileName>, PNG for a .png name and JPEG
     * otherwise, and hands the file to the media scanner when notifyGallery is true.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String, notifyGallery: Boolean): Boolean {
        val dir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "screenshot")
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("can not create $dir")
            return false
        }
        val file = File(dir, fileName)
        val png = fileName.endsWith(".png", true)
        try {
            FileOutputStream(file).use {
                val format = if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                if (!bitmap.compress(format, 100, it)) {
                    return false
                }
                it.flush()
            }
        } catch (e: IOException) {
            Logger.e(e.toString())
            return false
        }
        if (notifyGallery) {
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath),
                    arrayOf(if (png) "image/png" else "image/jpeg"), null)
        }
        return true
    }

    /**
     * Mainland China mobile number: 11 digits, 1 then 3-9.
     */
    @JvmStatic
    fun isMobileOk(mobile: String?): Boolean {
        return mobile != null && Regex("1[3-9][0-9]{9}").matches(mobile)
    }

    /**
     * SMS code: 4 to 6 digits.
     */
    @JvmStatic
    fun isCodeOk(code: String?): Boolean {
        return code != null && Regex("[0-9]{4,6}").matches(code)
    }

    /**
     * Real name: 2 to 15 characters of Chinese parts, joined by a middle dot.
     */
    @JvmStatic
    fun isIDNameOk(name: String?): Boolean {
        return name != null && name.length in 2..15 &&
                Regex("[\u4e00-\u9fa5]+(\u00b7[\u4e00-\u9fa5]+)*").matches(name)
    }

    /**
     * Resident ID number: 17 digits and a check character (digit or X) that matches GB 11643,
     * with a real birth date (yyyyMMdd from the 7th character) between 1900 and today.
     */
    @JvmStatic
    fun isIDCardOk(number: String?): Boolean {
        if (number == null || !Regex("[0-9]{17}[0-9Xx]").matches(number)) {
            return false
        }
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        format.isLenient = false
        val birth = try {
            format.parse(number.substring(6, 14))
        } catch (e: ParseException) {
            return false
        }
        if (birth == null || birth.after(Date()) || number.substring(6, 10).toInt() < 1900) {
            return false
        }
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        var sum = 0
        for (i in 0 until 17) {
            sum += (number[i] - '0') * weights[i]
        }
        return "10X98765432"[sum % 11] == number[17].uppercaseChar()
    }

    /**
     * Nickname: 2 to 8 characters (as NickActivity counts them), no emoji (surrogate pairs or the
     * U+2600-U+27FF symbols that NickActivity's input filter refuses).
     */
    @JvmStatic
    fun isNickOk(nick: String?): Boolean {
        return nick != null && nick.length in 2..8 &&
                !Regex("[\\x{10000}-\\x{10ffff}\u2600-\u27ff]").containsMatchIn(nick)
    }
}
