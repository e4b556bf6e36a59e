/*
 * Tests the shared screen machinery under Robolectric: the click counter that puts an interstitial
 * between actions, banner and native ads, the loader shared by overlapping calls, offline and
 * failed calls, and foreground tracking. Each test sets the AppPreference counters it relies on.
 * It then runs the main looper itself, because the ad outcomes and call results it checks only
 * show after that.
 */
package com.miravan.teluguvideosong.telugu.videosong

import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miravan.teluguvideosong.telugu.videosong.base.BaseFragment
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.MainActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoListActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoPlayActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.MyApp
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * Interstitial pacing and ads, the loader, offline handling and errors, foreground tracking.
 */
@RunWith(RobolectricTestRunner::class)
class PacingAndCallsTest : AppTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The loader is taken to be whichever dialog was shown last.
     */
    private fun loader(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Passes the same string as name and type, which is enough for the list to ask the stub for
     * that category.
     */
    private fun categoryList(type: String) = Robolectric.buildActivity(VideoListActivity::class.java, Intent()
        .putExtra("EXTRA_CATEGORY_NAME", type).putExtra("EXTRA_CATEGORY_TYPE", type)).setup().get()

    @Test
    fun clicksCountUpToTheTotalThenAnAdRunsTheActionWhenClosed() {
        // With a total of 2, the first two clicks run at once and raise the counter to 2. The
        // third reaches the total, so it resets the counter to 0 and holds its action until the ad
        // closes.
        AppPreference.totalAdsCount = 2
        AppPreference.currentAdsCount = 0
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var runs = 0
        repeat(2) { main.onNextClickWithAd { runs++ } }
        assertEquals(2, runs)
        assertEquals(2, AppPreference.currentAdsCount)
        main.onNextClickWithAd { runs++ }
        assertEquals(2, runs)
        assertEquals(0, AppPreference.currentAdsCount)
        // While the ad is pending the loader stays up. After idle, the action has run (runs is 3)
        // and the loader is gone.
        assertTrue(loader()!!.isShowing)
        idle()
        assertEquals(3, runs)
        assertFalse(loader()!!.isShowing)

        AppPreference.currentAdsCount = 1
        // The direct variant resets the counter from 1 to 0 even though 1 is below the total of 2.
        main.onNextClickWithAdDirect()
        assertEquals(0, AppPreference.currentAdsCount)
        idle()
        assertFalse(loader()!!.isShowing)

        // The banner container starts hidden and becomes visible only once the looper has
        // delivered the loaded ad.
        val banner = FrameLayout(main).apply { visibility = View.GONE }
        main.loadBannerAds(banner)
        assertEquals(View.GONE, banner.visibility)
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun fragmentAdapterAndPlayerGoOnAfterTheAdAtTheTotal() {
        // A total of 0 sends every click through the ad, so no screen starts until the looper has
        // run.
        AppPreference.totalAdsCount = 0
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = main.findViewById<RecyclerView>(R.id.recycler_view_dashboard)
        waitFor { rows.childCount > 0 }
        rows.getChildAt(0).findViewById<View>(R.id.tvSeeAll).performClick()
        assertNull(nextStarted())
        idle()
        assertEquals(VideoListActivity::class.java.name, nextStarted()!!.component!!.className)

        main.findViewById<View>(R.id.btnPopular).performClick()
        idle()
        val popular = main.findViewById<RecyclerView>(R.id.rvCategory)
        waitFor { popular.childCount > 0 }
        popular.getChildAt(0).performClick()
        assertNull(nextStarted())
        idle()
        val play = nextStarted()!!
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)

        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, play).setup().get()
        // Back goes through the ad too: the player is finishing only after idle.
        player.onBackPressed()
        assertFalse(player.isFinishing)
        idle()
        assertTrue(player.isFinishing)
    }

    @Test
    fun loaderShowsWhileTheCallRunsAndNativeAdsAreBound() {
        AppPreference.nativeAdsCount = 2
        AppPreference.totalAdsCount = 3
        val activity = categoryList("folk")
        val list = activity.findViewById<RecyclerView>(R.id.rvVideoList)
        waitFor { list.adapter!!.itemCount > 0 }
        // shown for the call, hidden once it answered
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertFalse(loader()!!.isShowing)
        // five songs with an ad before the third and the fifth
        val adapter = list.adapter as com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideoAdsAdapter
        // With nativeAdsCount at 2, the seven expected items are song, song, ad, song, song, ad,
        // song.
        assertEquals(listOf(false, false, true, false, false, true, false), adapter.list.map { it !is Songlist })
    }

    @Test
    fun failedCallShowsTheErrorBanner() {
        AppPreference.nativeAdsCount = 5
        // Without songs in the stub data the call fails; the error text must appear and the loader
        // must still close.
        server.data.remove("songs")
        val activity = categoryList("hits")
        waitFor { texts(activity.window.decorView).any { it.startsWith("Oops !!!") } }
        assertFalse(loader()!!.isShowing)
    }

    @Test
    fun loaderClosesWhenTheLastOfOverlappingCallsEnds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.flMainContainer) as BaseFragment
        waitFor { main.findViewById<RecyclerView>(R.id.recycler_view_dashboard).childCount > 0 }
        // Runs the same check against the activity's callApi and a fragment's, each paired with
        // its own onResponseSuccess. The Boolean handed back tells whether that call showed the
        // loader.
        val bases = listOf<Pair<(Observable<Int>, Boolean) -> Observable<Int>?, (Boolean) -> Unit>>(
            Pair({ call, showLoader -> main.callApi(call, showLoader) }, main::onResponseSuccess),
            Pair({ call, showLoader -> home.callApi(call, showLoader) }, home::onResponseSuccess))
        for ((callApi, onResponseSuccess) in bases) {
            val withLoader = callApi(Observable.just(1), true)!!
            val withoutLoader = callApi(Observable.just(2), false)!!
            var ended = 0
            withLoader.subscribe { onResponseSuccess(true); ended++ }
            waitFor { ended == 1 }
            // Both calls went through callApi before either ended. So after the first ends the
            // loader is still up, even though the second never asked for it, and it closes only
            // when the second ends.
            assertTrue(loader()!!.isShowing)
            withoutLoader.subscribe { onResponseSuccess(false); ended++ }
            waitFor { ended == 2 }
            assertFalse(loader()!!.isShowing)
        }
    }

    @Test
    fun callsGoOnThroughAPauseAndAfterIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val home = main.supportFragmentManager.findFragmentById(R.id.flMainContainer) as BaseFragment
        val answers = mutableSetOf<String>()
        val slow = Observable.just("in flight").delay(300, TimeUnit.MILLISECONDS)
        main.compositeDisposable.add(main.callApi(slow, false)!!.subscribe { answers += "activity $it" })
        home.compositeDisposable.add(home.callApi(slow, false)!!.subscribe { answers += "fragment $it" })
        // The slow call is still in flight across the pause. All four distinct answers must
        // arrive, both from calls begun before the pause and from calls begun after the resume.
        controller.pause().resume()
        main.compositeDisposable.add(main.callApi(Observable.just("after"), false)!!.subscribe { answers += "activity $it" })
        home.compositeDisposable.add(home.callApi(Observable.just("after"), false)!!.subscribe { answers += "fragment $it" })
        waitFor { answers.size == 4 }
    }

    @Test
    fun offlineFragmentShowsTheDialogOnce() {
        setOnline(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.flMainContainer) as BaseFragment
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size)
        // Offline, creating the home fragment has already shown one alert. A further callApi
        // returns null and must not add a second one.
        assertNull(home.callApi(Observable.just(1), true))
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.network_not_available), dialog.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun appTracksForegroundAndBackground() {
        val myApp = app as MyApp
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(myApp.isInBackGround)
        // The UI-hidden trim level marks the app as in the background. Resuming another activity
        // brings it back to the foreground.
        myApp.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertTrue(myApp.isInBackGround)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(myApp.isInBackGround)
    }
}
