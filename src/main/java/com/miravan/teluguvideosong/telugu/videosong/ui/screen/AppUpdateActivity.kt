/*
 * Shows the update screen: the update button opens this app's own store page with its packageName,
 * and the stored forceUpdate flag decides whether a "not now" path to MainActivity exists at all.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.gone
import kotlinx.android.synthetic.main.activity_app_update.*
import org.jetbrains.anko.startActivity

/**
 * Says that a newer version is out; the app goes on only when the update is not forced.
 */
class AppUpdateActivity : BaseActivity() {

  override fun layoutId(): Int {
    return R.layout.activity_app_update
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    btnUpdate.setOnClickListener { AppGlobal.openPromoApp(this, packageName) }
    if (AppPreference.forceUpdate) {
      btnNotNow.gone()
    } else {
      // finish() takes this screen off the back stack, so pressing back in MainActivity does not
      // lead here again.
      btnNotNow.setOnClickListener {
        startActivity<MainActivity>()
        finish()
      }
    }
  }
}
