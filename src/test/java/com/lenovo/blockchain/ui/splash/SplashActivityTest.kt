package com.lenovo.blockchain.ui.splash

import android.app.Activity
import com.lenovo.blockchain.ui.main.CTAFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherIntentOpensSplashWithCtaDialog() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        assertEquals(SplashActivity::class.java, type)

        val splash = Robolectric.buildActivity(type, launch).setup().get() as SplashActivity

        val cta = splash.supportFragmentManager.findFragmentByTag(SplashActivity.CTA_DIALOG_TAG) as CTAFragment
        assertTrue(cta.dialog.isShowing)
    }
}
