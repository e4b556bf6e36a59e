package com.miravan.teluguvideosong.telugu.videosong

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import com.miravan.teluguvideosong.telugu.videosong.service.BASE_URL
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Points the app at the stub backend, whose data each test starts from afresh.
 */
abstract class AppTest {

    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStubServer() {
        server.data = StubServer.loadData()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "stub-device")
        BASE_URL = server.baseUrl
    }

    /** Runs the main looper until the condition holds, while calls finish on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in time")
    }

    /** Runs the main looper for a while, for calls whose answer changes nothing in sight. */
    fun settle() {
        val end = System.currentTimeMillis() + 1_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Every text in the view tree. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Suppress("DEPRECATION")
    fun setOnline(online: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    companion object {
        val server: StubServer by lazy { StubServer().start() }
    }
}
