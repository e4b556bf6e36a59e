// Stand-in for the Sneaker banner library (not served): shows a title and message as a banner at
// the top of the activity, red for errors and green for success, gone after a few seconds.
package com.irozon.sneaker

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class Sneaker private constructor(private val activity: Activity) {

    private var title = ""
    private var message = ""

    fun setTitle(title: String): Sneaker = apply { this.title = title }

    fun setMessage(message: String): Sneaker = apply { this.message = message }

    fun sneakError() = sneak(Color.rgb(198, 40, 40))

    fun sneakSuccess() = sneak(Color.rgb(46, 125, 50))

    private fun sneak(color: Int) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val banner = TextView(activity).apply {
            text = "$title\n$message"
            setTextColor(Color.WHITE)
            setBackgroundColor(color)
            setPadding(32, 32, 32, 32)
        }
        content.addView(banner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        banner.postDelayed({ content.removeView(banner) }, DURATION)
    }

    companion object {
        const val DURATION = 3000L

        @JvmStatic
        fun with(activity: Activity) = Sneaker(activity)
    }
}
