/*
 * Robolectric tests for the shared helpers: list edits, empty-view switching, filtering, click
 * dispatch and layout selection in the adapter base (exercised through SliderPagerAdapter), the
 * RecyclerView and CompositeDisposable extensions, the query maps sent to the backend, and the
 * CommonUtils string, layout, map, parcel, canvas, channel and context helpers. Every view is
 * built on one MainActivity, created on first use and then given new content views. Most checks
 * call a helper and compare its result, or the view state it leaves, with fixed expected values.
 */
package com.miravan.teluguvideosong.telugu.videosong

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.google.android.gms.dynamic.ObjectWrapper
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import com.miravan.teluguvideosong.telugu.videosong.service.API_APP_ID
import com.miravan.teluguvideosong.telugu.videosong.service.getDashBoardHashMap
import com.miravan.teluguvideosong.telugu.videosong.service.getPromoHashMap
import com.miravan.teluguvideosong.telugu.videosong.service.getSongListHashMap
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.SliderPagerAdapter
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.MainActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.checkIfEmpty
import com.miravan.teluguvideosong.telugu.videosong.utill.gone
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign
import com.miravan.teluguvideosong.telugu.videosong.utill.setAdapter
import com.miravan.teluguvideosong.telugu.videosong.utill.visible
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.channels.Channel
import org.jetbrains.anko.internals.AnkoInternals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * BaseAdapter, view helpers and request maps; CommonUtils.
 */
@RunWith(RobolectricTestRunner::class)
class SharedPartsTest : AppTest() {

    /**
     * Created lazily, so a test that never touches it does not start MainActivity; JUnit makes a
     * new test instance per test method, so each test gets its own activity.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /** A slider adapter in a laid-out list, with an empty view. */
    private fun attached(): Triple<SliderPagerAdapter, RecyclerView, TextView> {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val empty = TextView(activity)
        val adapter = SliderPagerAdapter()
        // Passing the empty view ties its visibility and the list's to the adapter's content,
        // which adapterListChanges checks after each edit.
        list.setAdapter(adapter, empty)
        // Both views are put in the activity's content so they have a parent and window for the
        // later layout and click checks.
        activity.setContentView(FrameLayout(activity).apply { addView(list); addView(empty) })
        return Triple(adapter, list, empty)
    }

    /**
     * Measures and lays out the list at a fixed 480 by 800 pixels so that it creates its child
     * views at once; the click checks need those children.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    @Test
    fun adapterListChanges() {
        val (adapter, list, empty) = attached()
        adapter.addAll(listOf("a", "b"))
        // The second addAll replaces the first list instead of extending it, while appendAll adds
        // at the end: a, b becomes c, d and then c, d, e.
        adapter.addAll(listOf("c", "d"))
        adapter.appendAll(listOf("e"))
        assertEquals(listOf("c", "d", "e"), adapter.list)
        // Going by the expected result, addAllWithFilter keeps the given items that are not in the
        // second list, duplicates included, and replaces the old content: a, b, a, c minus b and c
        // leaves a, a.
        adapter.addAllWithFilter(listOf("a", "b", "a", "c"), listOf("b", "c"))
        assertEquals(listOf("a", "a"), adapter.list)
        adapter.addItem("z")
        adapter.addItemAt(0, "y")
        // removeItem drops only the first equal item: y, a, a, z becomes y, a, z.
        adapter.removeItem("a")
        // Out-of-range indexes 9 and -1 are expected to be ignored without throwing; index 1 then
        // removes the remaining a, leaving y, z.
        adapter.removeItemAt(9)
        adapter.removeItemAt(-1)
        adapter.removeItemAt(1)
        assertEquals(listOf("y", "z"), adapter.list)
        assertEquals(View.GONE, empty.visibility)
        adapter.removeItem("y")
        adapter.removeItem("z")
        // Removing the last item is expected to show the empty view and hide the list.
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, list.visibility)

        // moved to another adapter, the list no longer follows the old one
        list.setAdapter(SliderPagerAdapter(), empty)
        // The new adapter is empty, so the empty view stays shown even though the old adapter now
        // holds an item.
        adapter.appendAll(listOf("old"))
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun adapterFilterLayoutSelectorAndClicks() {
        val (adapter, list, _) = attached()
        val all = listOf("apple", "banana", "avocado")
        adapter.addAll(all)
        // The callback gets the search key and returns the new items; it matches by prefix against
        // the full original list, not the adapter's current contents.
        adapter.setOnFilter(object : BaseAdapter.OnFilterBind<String> {
            override fun onFilter(searchKey: String) = ArrayList(all.filter { it.startsWith(searchKey) })
        })
        adapter.filter.filter("a")
        // Android's Filter publishes its results asynchronously, so the test polls until the list
        // changes instead of asserting at once.
        waitFor { adapter.list == listOf("apple", "avocado") }

        list.layOut()
        var clicked: Triple<View, Int, String>? = null
        adapter.setItemClickListener { view, position, item -> clicked = Triple(view, position, item) }
        // The listener is expected to receive the clicked view, its adapter position and the item
        // at that position.
        list.getChildAt(0).performClick()
        assertEquals(0, clicked!!.second)
        assertEquals("apple", clicked!!.third)
        assertSame(list.getChildAt(0), clicked!!.first)
        // a tap on an item that is being removed does nothing
        clicked = null
        // No layout pass follows the removal, so child 0 is still the view that showed apple.
        adapter.removeItemAt(0)
        list.getChildAt(0).performClick()
        assertNull(clicked)

        adapter.setOnLayoutSelector(object : BaseAdapter.OnLayoutSelector {
            override fun selectLayout(itemViewType: Int) = if (itemViewType == 7) R.layout.item_video_container else null
        })
        // The selector maps view type 7 to item_video_container, and the created holder's view is
        // checked for that layout's cvMain.
        assertTrue(adapter.onCreateViewHolder(list, 7).view.findViewById<View>(R.id.cvMain) != null)
    }

    @Test
    fun viewHelpersAndRequestMaps() {
        val list = RecyclerView(activity)
        val empty = View(activity)
        val adapter = SliderPagerAdapter()
        list.adapter = adapter
        // With only the empty view given, the list's current adapter is read; it holds nothing
        // yet, so the empty view shows and the list hides.
        list.checkIfEmpty(empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, list.visibility)
        // The item goes straight into the backing list with no notify call, so the views change
        // only because checkIfEmpty is called again.
        adapter.list.add("x")
        list.checkIfEmpty(adapter, empty)
        assertEquals(View.GONE, empty.visibility)
        list.gone()
        assertEquals(View.GONE, list.visibility)
        list.visible()
        assertEquals(View.VISIBLE, list.visibility)

        val disposables = CompositeDisposable()
        // The += operator is expected to skip a null disposable and add the other, so the
        // container ends up holding one.
        disposables += null
        disposables += Disposables.empty()
        assertEquals(1, disposables.size())

        // Whole-map equality means that any added or renamed key fails these checks.
        assertEquals(mapOf("appId" to API_APP_ID), getDashBoardHashMap())
        assertEquals(mapOf("appId" to API_APP_ID, "type" to "hits", "token" to "2"), getSongListHashMap("hits", "2"))
        assertEquals(mapOf("deviceId" to "stub-device", "packageName" to app.packageName), getPromoHashMap(app))
    }

    @Test
    fun commonUtilsStrings() {
        val builder = StringBuilder("x")
        assertEquals("x1a", CommonUtils.appendIntAndString(builder, 1, "a"))
        // Both append helpers write into the same builder and return its full text, so the second
        // result still starts with x1a.
        assertEquals("x1abc", CommonUtils.appendTwoStrings(builder, "b", "c"))
        val list = RecyclerView(activity).apply { id = 42 }
        // The view's numeric id, 42 here, is written after the builder's existing text.
        assertEquals("n42", CommonUtils.appendViewId(list, StringBuilder("n")))
        assertEquals("a1b", CommonUtils.buildStringIntString("a", 1, "b").toString())
        assertEquals("ab", CommonUtils.buildStrings("a", "b").toString())
        // The leading int never appears in the text: 16 gives just a5. A negative value throws
        // NegativeArraySizeException below, which is what StringBuilder(int) throws for a negative
        // capacity.
        assertEquals("a5", CommonUtils.concatIntStringInt(16, "a", 5))
        assertEquals("x2y3", CommonUtils.concatMixedFive(8, "x", 2, "y", 3))
        // A null piece is written as the text null, as in Java string concatenation: a, null, b
        // gives anullb.
        assertEquals("anullb", CommonUtils.concatStringFragmentString("a", null, "b"))
        assertEquals("a1", CommonUtils.concatStringInt("a", 1))
        assertEquals("a1b", CommonUtils.concatStringIntString("a", 1, "b"))
        assertEquals("a9", CommonUtils.concatStringLong("a", 9L))
        assertEquals("a[1]", CommonUtils.concatStringObject("a", listOf(1)))
        assertEquals("nullnull", CommonUtils.concatStrings(null, null))
        assertEquals("abc", CommonUtils.concatThreeStrings("a", "b", "c"))
        assertEquals("abc", CommonUtils.concatWithCapacityThree(2, "a", "b", "c"))
        // A null string counts as the four characters of null, so null plus 1 gives 5.
        assertEquals(5, CommonUtils.lengthPlusInt(null, 1))
        assertEquals("a", CommonUtils.newStringBuilder("a").toString())
        assertEquals("abcd", CommonUtils.newStringBuilderFour(1, "a", "b", "c", "d").toString())
        // The char at the index is passed to the function and its result returned; identity on
        // index 1 of abc gives b.
        assertEquals('b', CommonUtils.applyToCharAt("abc", 1) { it })
        assertEquals(10f, CommonUtils.scaleAndOffset(5f, 2f, 3f, 1f))
        assertEquals(18, CommonUtils.scaleIntWithOffset(7, 10, 4, 1))
        // A zero third argument throws ArithmeticException, Java's integer divide-by-zero error,
        // so that argument is used as a divisor.
        assertTrue(runCatching { CommonUtils.scaleIntWithOffset(7, 10, 0, 1) }.exceptionOrNull() is ArithmeticException)
        assertTrue(runCatching { CommonUtils.concatIntStringInt(-1, "a", 5) }.exceptionOrNull() is NegativeArraySizeException)
        CommonUtils.logFragment("a", null, "Tag")
        // ShadowLog records the message under the given tag, so the last entry for Tag can be read
        // back; the null piece again appears as null.
        assertEquals("anull", org.robolectric.shadows.ShadowLog.getLogsForTag("Tag").last().msg)
    }

    @Test
    fun commonUtilsLayoutsMapsParcelsCanvasChannelAndContext() {
        val view = View(activity)
        // The block runs while the view has no layout params yet, and its change survives: width
        // and height come from the last two arguments, gravity from the block.
        CommonUtils.configureLayoutSize(view, null, { assertNull(view.layoutParams); gravity = Gravity.END }, null, 10, 20)
        (view.layoutParams as FrameLayout.LayoutParams).run { assertEquals(listOf(10, 20, Gravity.END), listOf(width, height, gravity)) }
        // The block's width of 3 overrides the argument's 10, so the block runs after the size is
        // applied; the gravity argument is set as well.
        CommonUtils.configureLayoutSizeWithGravity(view, null, { width = 3 }, null, 10, 20, Gravity.TOP)
        (view.layoutParams as FrameLayout.LayoutParams).run { assertEquals(listOf(3, 20, Gravity.TOP), listOf(width, height, gravity)) }
        CommonUtils.setLayoutSize(view, null, 4, 5)
        (view.layoutParams as FrameLayout.LayoutParams).run { assertEquals(listOf(4, 5), listOf(width, height)) }
        CommonUtils.setLayoutSizeWithGravity(view, null, 6, 7, Gravity.BOTTOM)
        (view.layoutParams as FrameLayout.LayoutParams).run { assertEquals(listOf(6, 7, Gravity.BOTTOM), listOf(width, height, gravity)) }

        val map = linkedMapOf<Any?, Any?>("k" to "old")
        // An existing value under the key is replaced with a new empty list, and that same list is
        // returned.
        val fresh = CommonUtils.putNewLinkedList(map, "k")
        assertSame(fresh, map["k"])
        assertTrue(fresh.isEmpty())
        val other = mutableMapOf<Any?, Any?>()
        // On an absent key the same happens, and the returned list is the one stored.
        assertSame(CommonUtils.putNewList(other, 1), other[1])

        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(ObjectWrapper.wrap("held").asBinder())
        parcel.setDataPosition(0)
        // The parcel holds the binder of a wrapped string; reading it back yields a wrapper that
        // unwraps to the same object.
        assertEquals("held", ObjectWrapper.unwrap(CommonUtils.readObjectWrapper(parcel)))
        assertEquals(0, parcel.dataSize())

        val canvas = Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // save returns the count from before it saves: on a fresh canvas that is 1, and the count
        // is 3 after two saves. Restoring to 1 brings saveCount back to 1.
        val count = canvas.save()
        canvas.save()
        CommonUtils.restoreCanvasCount(0, canvas, count, 0)
        assertEquals(count, canvas.saveCount)

        val channel = Channel<Int>(1)
        CommonUtils.cancelChannelConsumed(0, channel, null, 0)
        // After the call with a null cause, the channel is expected to be closed for receiving, as
        // a cancelled Channel is.
        assertTrue(channel.isClosedForReceive)

        val exception: RemoteException = CommonUtils.createRemoteException("m", IllegalStateException())
        // The message and cause passed in are expected not to reach the RemoteException: both come
        // back null.
        assertNull(exception.message)
        assertNull(exception.cause)

        val parent = FrameLayout(activity)
        var given: android.content.Context? = null
        CommonUtils.withWrappedContext(AnkoInternals, parent, R.style.AppTheme) { given = it; it }
        // A non-zero theme wraps the parent's context in a ContextThemeWrapper that carries that
        // theme.
        assertEquals(R.style.AppTheme, (given as ContextThemeWrapper).themeResId)
        CommonUtils.withWrappedContext(AnkoInternals, parent, 0) { given = it; it }
        // Theme 0 passes the parent's own context, which is the activity, with no wrapper.
        assertSame(activity, given)
        // Drains the main looper so that nothing posted during the test is left pending.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
