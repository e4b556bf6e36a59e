/*
 * The constructor builds a full-screen, transparent loading Dialog, and the class extends Thread
 * so that start() posts the show call to the activity's UI thread. dismiss closes the dialog and
 * interrupts the thread. The constructor needs a non-null activity, because the !! on activity and
 * the inflated view throw otherwise. By default the dialog can be cancelled with back but not by
 * touching outside it.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.miravan.teluguvideosong.telugu.videosong.R

class ProgressBarUtill(val activity: Activity?) : Thread() {
    var view: View? = null
    private var dialog: Dialog? = null

    init {
        val context = ContextThemeWrapper(
            activity,
            android.R.style.Theme_Light_NoTitleBar
        )
        dialog = Dialog(context)
        dialog?.requestWindowFeature( Window.FEATURE_NO_TITLE)
        // The transparent background and MATCH_PARENT layout let the loader layout cover the whole
        // screen.
        dialog!!.window!!.setBackgroundDrawableResource( android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= 21) {
            // Without this flag the window does not draw the status bar background, so the
            // transparent statusBarColor below would not take effect.
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor = (ContextCompat.getColor(
                activity!!,
                android.R.color.transparent
            ))
            dialog?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        view = activity?.layoutInflater?.inflate(R.layout.dialog_loader_layout, null)
        dialog?.setContentView(view!!)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    fun dismiss() {
        if (dialog != null) dialog?.dismiss()
        interrupt()
    }

    fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(cancelable: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    override fun run() {
        try {
            // With no Runnable passed to Thread, super.run() does nothing, so run's only work is
            // posting the show.
            super.run()
            activity?.runOnUiThread {
                // The show is skipped for a finishing activity, and the isShowing check avoids
                // showing a dialog that is already visible.
                if (!activity!!.isFinishing) {
                    if (dialog != null&& !dialog!!.isShowing) dialog?.show()
                }
            }

        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }
}
