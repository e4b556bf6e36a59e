/*
 * Walks the launch chain one activity at a time. Each screen is printed, then the main looper is
 * advanced in 100 ms steps until that activity has started another, and the class named in the
 * started intent is built with the same intent so its extras carry over. The loop stops at the
 * first MainActivity and waits until the dashboard list has items and child views before printing
 * once more.
 */
package com.miravan.teluguvideosong.telugu.videosong

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.MainActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start, as the app's host does it (not part of the default test run): launches SplashActivity
 * against the stub backend, follows each activity it starts and prints what each screen shows,
 * ending on MainActivity's first tab.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (activity !is MainActivity) {
            show(activity)
            waitFor {
                // Advancing the clock lets posted delays run, such as the splash screen's wait;
                // without it, no next activity would ever be started.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                shadowOf(activity).peekNextStartedActivity() != null
            }
            val intent = nextStarted()!!
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(next, intent).setup().get()
        }
        val dashboard = activity.findViewById<RecyclerView>(R.id.recycler_view_dashboard)
        waitFor { (dashboard.adapter?.itemCount ?: 0) > 0 && dashboard.childCount > 0 }
        show(activity)
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Collects the text of every visible TextView, depth first. A hidden group hides all of its
     * children's texts, and blank texts are dropped.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
