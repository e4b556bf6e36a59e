/*
 * Runs each screen under Robolectric against the stub backend, mostly starting from MainActivity
 * and its tabs. It covers the home rows and promo slider, paged category lists with native ads,
 * popular and favourite lists, the promo apps page and the player. The @Before sets totalAdsCount
 * to 100, well above what any test's clicks reach, so clicks start screens at once and nextStarted
 * can be read right after them. It also sets a player key so the player can initialise. Lists fill
 * asynchronously, so the tests wait through filled() before reading any row.
 */
package com.miravan.teluguvideosong.telugu.videosong

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chahinem.pageindicator.PageIndicator
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.FavouriteVideosFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.HomeVideoListFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.OurAppsFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.PopularVideosFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.MainActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoListActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoPlayActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The screens, run from MainActivity as a user would, against the stub backend.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTest() {

    @Before
    fun settings() {
        AppPreference.totalAdsCount = 100
        AppPreference.nativeAdsCount = 5
        AppPreference.apiKey = "stub-player-key"
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Clicks a tab button, lets the replace transaction run on the main looper, and returns
     * whatever fragment the container then holds.
     */
    private fun MainActivity.tab(button: Int): Fragment {
        findViewById<Button>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.flMainContainer)!!
    }

    /**
     * Waits until the adapter has items and at least one row is laid out, then returns the same
     * view so calls can be chained.
     */
    private fun RecyclerView.filled(): RecyclerView = apply {
        waitFor { (adapter?.itemCount ?: 0) > 0 && childCount > 0 }
    }

    /**
     * Builds the player intent directly, with the chosen song and a copy of the list as related
     * videos.
     */
    private fun playIntent(song: Songlist, related: ArrayList<Songlist>) =
        Intent(app, VideoPlayActivity::class.java).putExtra("EXTRA_VIDEO_DATA", song).putExtra("EXTRA_RELEATED_VIDEO", ArrayList(related))

    /**
     * Loads the "love" category through VideoListActivity and keeps only the Songlist items, so
     * native ads are dropped before the list feeds the player tests.
     */
    private fun songs(): ArrayList<Songlist> {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java, Intent()
            .putExtra("EXTRA_CATEGORY_NAME", "love melodies").putExtra("EXTRA_CATEGORY_TYPE", "love")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvVideoList).filled()
        @Suppress("UNCHECKED_CAST")
        return ArrayList((list.adapter as com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideoAdsAdapter)
            .list.filterIsInstance<Songlist>())
    }

    @Test
    fun mainShowsFourTabsHomeFirst() {
        val main = main()
        assertEquals(listOf("Home", "Popular", "Favourites", "Our apps"),
            listOf(R.id.btnHome, R.id.btnPopular, R.id.btnFavourites, R.id.btnOurApps).map { main.findViewById<Button>(it).text })
        // Home is in place before any click, put there by MainActivity on its first start.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flMainContainer) is HomeVideoListFragment)
        assertTrue(main.tab(R.id.btnPopular) is PopularVideosFragment)
        assertTrue(main.tab(R.id.btnFavourites) is FavouriteVideosFragment)
        assertTrue(main.tab(R.id.btnOurApps) is OurAppsFragment)
        assertTrue(main.tab(R.id.btnHome) is HomeVideoListFragment)
    }

    @Test
    fun homeShowsRowsAndBannersAndOpensCategoryAndSong() {
        val main = main()
        val rows = main.findViewById<RecyclerView>(R.id.recycler_view_dashboard).filled()
        val firstRow = rows.getChildAt(0)
        // The row title is shown capitalised, while the See all intent below carries "telugu hit
        // songs" unchanged.
        assertEquals("Telugu Hit Songs", firstRow.findViewById<TextView>(R.id.tvSongTitle).text)
        val songs = firstRow.findViewById<RecyclerView>(R.id.recycler_category).filled()
        assertEquals(23, songs.adapter!!.itemCount)
        assertEquals("Hits Song 1", songs.getChildAt(0).findViewById<TextView>(R.id.tvSongName).text)

        val slider = main.findViewById<RecyclerView>(R.id.rvPromoSlider)
        assertEquals(3, slider.adapter!!.itemCount)
        val indicator = main.findViewById<PageIndicator>(R.id.piSliderIndicator)
        assertEquals(3, indicator.count)
        // The slider moves on from outside the test thread. Each try also advances the looper
        // clock by 100 ms so that posted work runs, until the indicator leaves page 0.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            indicator.selected > 0
        }

        firstRow.findViewById<TextView>(R.id.tvSeeAll).performClick()
        val list = nextStarted()!!
        assertEquals(VideoListActivity::class.java.name, list.component!!.className)
        assertEquals("telugu hit songs", list.getStringExtra("EXTRA_CATEGORY_NAME"))
        assertEquals("hits", list.getStringExtra("EXTRA_CATEGORY_TYPE"))

        songs.getChildAt(1).performClick()
        val play = nextStarted()!!
        assertEquals("2", (play.getSerializableExtra("EXTRA_VIDEO_DATA") as Songlist).id)
        // The related list is the whole row of 23 songs, the clicked one included.
        assertEquals(23, (play.getSerializableExtra("EXTRA_RELEATED_VIDEO") as ArrayList<*>).size)
    }

    @Test
    fun categoryListPagesWithAtMostTwoNativeAdsThenStops() {
        val controller = Robolectric.buildActivity(VideoListActivity::class.java, Intent()
            .putExtra("EXTRA_CATEGORY_NAME", "telugu hit songs").putExtra("EXTRA_CATEGORY_TYPE", "hits")).setup()
        val activity = controller.get()
        assertEquals("Telugu Hit Songs", activity.findViewById<TextView>(R.id.tvCategoryName).text)
        val list = activity.findViewById<RecyclerView>(R.id.rvVideoList).filled()
        val adapter = list.adapter as com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideoAdsAdapter
        // The first page holds 11 items, with a native ad at index 5, after five songs.
        assertEquals(11, adapter.itemCount)
        assertTrue(adapter.list[5] is com.google.android.gms.ads.formats.UnifiedNativeAd)
        // back from a video, the next pages still load
        controller.pause().resume()
        // Each scroll to the last item loads one more page: first 22 items, then 25. A final
        // scroll finds nothing more, and the count stays at 25.
        for (expected in listOf(22, 25)) {
            list.scrollToPosition(adapter.itemCount - 1)
            waitFor { adapter.itemCount == expected }
        }
        list.scrollToPosition(adapter.itemCount - 1)
        settle()
        assertEquals(25, adapter.itemCount)
        // Ads stop at two however many pages load, and the 23 song ids are all distinct, so no
        // page was added twice.
        assertEquals(2, adapter.list.count { it is com.google.android.gms.ads.formats.UnifiedNativeAd })
        assertEquals(23, adapter.list.filterIsInstance<Songlist>().map { it.id }.distinct().size)
        list.scrollToPosition(5)
        shadowOf(Looper.getMainLooper()).idle()
        val adRow = list.findViewHolderForAdapterPosition(5)!!.itemView
        assertEquals("Sponsored app 1", adRow.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adViewVideoList).visibility)

        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun categoryListAsksForEachPageOnce() {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java, Intent()
            .putExtra("EXTRA_CATEGORY_NAME", "telugu hit songs").putExtra("EXTRA_CATEGORY_TYPE", "hits")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvVideoList).filled()
        // the end is reached again before the next page has come
        list.scrollBy(0, 100_000)
        list.scrollBy(0, -1)
        list.scrollBy(0, 1)
        waitFor { list.adapter!!.itemCount == 22 }
        // settle leaves time for any duplicate request to land before the count is checked again.
        settle()
        assertEquals(22, list.adapter!!.itemCount)
    }

    @Test
    fun emptyCategoryShowsEmptyView() {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java, Intent()
            .putExtra("EXTRA_CATEGORY_NAME", "devotional songs").putExtra("EXTRA_CATEGORY_TYPE", "devotional")).setup().get()
        // The stub's devotional category is empty, so the list is hidden and the empty text is
        // shown.
        waitFor { activity.findViewById<View>(R.id.tvNoVideos).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvVideoList).visibility)
    }

    @Test
    fun popularListsByViewsAndOpensPlayerWithTwentyRelated() {
        val main = main()
        val list = main.tab(R.id.btnPopular).requireView().findViewById<RecyclerView>(R.id.rvCategory).filled()
        val views = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvVideoView).text }
        // The first row must show the highest view count among all stub songs, formatted with
        // prettyCount as the app does, so the list is ordered by views, largest first.
        assertEquals(AppGlobal.prettyCount(server.data["songs"].asJsonArray.maxOf { it.asJsonObject["view"].asInt }), views[0])
        list.getChildAt(0).performClick()
        val play = nextStarted()!!
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // From the popular list the player receives 20 related videos.
        assertEquals(20, (play.getSerializableExtra("EXTRA_RELEATED_VIDEO") as ArrayList<*>).size)
    }

    @Test
    fun favouritesShowEmptyViewThenWhatThePlayerLiked() {
        val main = main()
        val favourites = main.tab(R.id.btnFavourites).requireView()
        assertEquals(View.VISIBLE, favourites.findViewById<View>(R.id.tvNoFavouriteAvailable).visibility)

        val songs = songs()
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, playIntent(songs[0], songs)).setup().get()
        player.findViewById<View>(R.id.ivLike).performClick()
        assertTrue(AppGlobal.isInFavourite(songs[0]))

        // A fresh MainActivity and Favourites tab build the list again from AppPreference, which
        // now holds the liked song.
        val again = main().tab(R.id.btnFavourites).requireView()
        val list = again.findViewById<RecyclerView>(R.id.rvFavourite).filled()
        assertEquals(View.GONE, again.findViewById<View>(R.id.tvNoFavouriteAvailable).visibility)
        assertEquals(songs[0].title, list.getChildAt(0).findViewById<TextView>(R.id.tvVideoTitle).text)
    }

    @Test
    fun ourAppsSplitsTrendingAndGridAndOpensStore() {
        val page = main().tab(R.id.btnOurApps).requireView()
        val trending = page.findViewById<RecyclerView>(R.id.rvTrendingApps).filled()
        val grid = page.findViewById<RecyclerView>(R.id.rvOurAppsList).filled()
        // The stub's promo apps split into five trending and four in the grid, and the grid starts
        // at the sixth app.
        assertEquals(5, trending.adapter!!.itemCount)
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals("Promoted App 6", grid.getChildAt(0).findViewById<TextView>(R.id.txt_app_icon).text)
        grid.getChildAt(0).performClick()
        // The recorded intent is the market: one, so the first startActivity in openPromoApp did
        // not throw.
        assertEquals("market://details?id=com.example.promo6", nextStarted()!!.dataString)
        trending.getChildAt(0).performClick()
        assertEquals("market://details?id=com.example.promo1", nextStarted()!!.dataString)
    }

    @Test
    fun slidersStopWhenTheirScreenIsLeft() {
        // Timer threads are found by the "Timer-" name prefix that java.util.Timer gives its
        // thread. Taking only those new since the test began leaves out threads from elsewhere.
        fun timers() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet()
        val before = timers()
        val main = main()
        main.findViewById<RecyclerView>(R.id.recycler_view_dashboard).filled()
        // Home starts one slider timer, and at most one may run on Our apps. None may remain once
        // Popular replaces it, so leaving a screen must stop its timer.
        assertEquals(1, (timers() - before).size)
        main.tab(R.id.btnOurApps).requireView().findViewById<RecyclerView>(R.id.rvOurAppsList).filled()
        waitFor { (timers() - before).size == 1 }
        main.tab(R.id.btnPopular)
        waitFor { (timers() - before).isEmpty() }
    }

    @Test
    fun ourAppsShowsServerMessageWhenRefused() {
        // When the stub does not accept the packageName it answers with an error message, and the
        // page must show that message as text.
        server.data.addProperty("packageName", "other")
        val main = main()
        main.tab(R.id.btnOurApps)
        waitFor { texts(main.window.decorView).any { "Unknown packageName" in it } }
    }

    @Test
    fun playerPlaysShowsDetailsUpNextAndLikes() {
        val songs = songs()
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, playIntent(songs[1], songs)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The player's view tree must contain the second song's video id, which the no-key test
        // below expects to be absent.
        assertTrue("vid025" in texts(player.findViewById(R.id.ytSongPlayer)))
        assertEquals(songs[1].title, player.findViewById<TextView>(R.id.tvVideoTitle).text)
        assertEquals(AppGlobal.prettyCount(songs[1].view.toInt()), player.findViewById<TextView>(R.id.tvVideoView).text)
        assertEquals("love melodies", player.findViewById<TextView>(R.id.tvCategoryName).text)
        val upNext = player.findViewById<RecyclerView>(R.id.rvUpNextList).filled()
        // Up next shows five songs and leaves out the one that is playing.
        assertEquals(5, upNext.adapter!!.itemCount)
        assertFalse(texts(upNext).contains(songs[1].title))

        val like = player.findViewById<View>(R.id.ivLike)
        like.performClick()
        assertTrue(AppGlobal.isInFavourite(songs[1]))
        // A second of looper time passes before the second click, which must then remove the song
        // from favourites.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        like.performClick()
        assertFalse(AppGlobal.isInFavourite(songs[1]))

        upNext.getChildAt(0).performClick()
        val next = nextStarted()!!
        assertNotEquals(songs[1].id, (next.getSerializableExtra("EXTRA_VIDEO_DATA") as Songlist).id)
        // Choosing from Up next starts a player for another song and finishes this one.
        assertTrue(player.isFinishing)
    }

    @Test
    fun playerWithoutKeyFailsToInitialise() {
        // An empty key, which is also what AppGlobal.youtubeAPIKey yields when nothing is stored,
        // must leave the player without the video id.
        AppPreference.apiKey = ""
        val songs = songs()
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, playIntent(songs[1], songs)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("vid025" in texts(player.findViewById(R.id.ytSongPlayer)))
    }
}
