/*
 * Robolectric tests of the launch flow against the test server: SplashActivity fetching settings
 * and choosing MainActivity, AppUpdateActivity or NetworkNotAvailableActivity, plus the buttons on
 * the last two screens. Each test starts activities directly and reads where they navigate from
 * the next started intent, reading stored settings back through AppPreference. The server's data
 * and the network state are changed before launch to steer the splash into each branch.
 */
package com.miravan.teluguvideosong.telugu.videosong

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.AppUpdateActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.MainActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.NetworkNotAvailableActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.SplashActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Start, update screen, no-network screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartUpTest : AppTest() {

    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun firstLaunchStoresSettingsAndOpensMain() {
        val splash = launchSplash()
        // The splash finishing is the sign that it navigated; by then the preferences checked
        // below are expected to be filled from the settings answer.
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(1, AppPreference.versionCode)
        assertFalse(AppPreference.forceUpdate)
        assertEquals(5, AppPreference.nativeAdsCount)
        assertEquals(3, AppPreference.totalAdsCount)
        assertEquals("stub-player-key", AppPreference.apiKey)
    }

    @Test
    fun newerVersionOpensUpdateScreen() {
        // Serving version 2 with is_update true must send the splash to the update screen and mark
        // the update as forced.
        server.data["settings"].asJsonObject.addProperty("version", "2")
        server.data["settings"].asJsonObject.addProperty("is_update", "true")
        val splash = launchSplash()
        waitFor { splash.isFinishing }
        assertEquals(AppUpdateActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(AppPreference.forceUpdate)
    }

    @Test
    fun refusedSettingsDoNotNavigate() {
        // A changed appId makes the server answer with a refusal, so the splash must stay open,
        // start nothing and save no key.
        server.data.addProperty("appId", "other")
        val splash = launchSplash()
        settle()
        assertNull(nextStarted())
        assertFalse(splash.isFinishing)
        assertNull(AppPreference.apiKey)
    }

    @Test
    fun storedKeyRefreshesInBackgroundAndNavigatesAfterThreeSeconds() {
        AppPreference.apiKey = "old-key"
        launchSplash()
        // With a key already saved, the settings are still refreshed, but navigation waits for a
        // three-second delay rather than for the response: nothing has started when the key
        // changes, only after the clock moves three seconds.
        waitFor { AppPreference.apiKey == "stub-player-key" }
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun offlineStartGoesToNoNetworkScreenOrToastsWithoutKey() {
        setOnline(false)
        launchSplash()
        // Offline with no saved key, the splash only shows a toast.
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast())
        AppPreference.apiKey = "old-key"
        launchSplash()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Offline with a saved key, it opens the no-network screen after the same delay, and the
        // null that follows shows only one activity was started.
        assertEquals(NetworkNotAvailableActivity::class.java.name, nextStarted()!!.component!!.className)
        assertNull(nextStarted())
    }

    @Test
    fun updateScreenOpensStorePageAndGoesOnOnlyWhenNotForced() {
        val update = Robolectric.buildActivity(AppUpdateActivity::class.java).setup().get()
        update.findViewById<Button>(R.id.btnUpdate).performClick()
        val store = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The update button opens this package's store page through ACTION_VIEW.
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        update.findViewById<Button>(R.id.btnNotNow).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)

        AppPreference.forceUpdate = true
        val forced = Robolectric.buildActivity(AppUpdateActivity::class.java).setup().get()
        // With forceUpdate set before the screen is created, the Not now button is hidden, so the
        // update cannot be skipped.
        assertEquals(View.GONE, forced.findViewById<Button>(R.id.btnNotNow).visibility)
    }

    @Test
    fun retryReturnsToSplashOnlyWhenOnline() {
        val screen = Robolectric.buildActivity(NetworkNotAvailableActivity::class.java).setup().get()
        setOnline(false)
        // Retry on the same screen instance does nothing while offline and restarts the splash
        // once the network is back.
        screen.findViewById<Button>(R.id.btnRetry).performClick()
        assertNull(nextStarted())
        setOnline(true)
        screen.findViewById<Button>(R.id.btnRetry).performClick()
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
