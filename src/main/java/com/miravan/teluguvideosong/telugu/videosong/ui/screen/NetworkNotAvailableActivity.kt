package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import kotlinx.android.synthetic.main.activity_network_not_available.*
import org.jetbrains.anko.startActivity

/**
 * Shown when the app starts offline; retry goes back to the splash once the network is there.
 */
class NetworkNotAvailableActivity : BaseActivity() {

  override fun layoutId(): Int {
    return R.layout.activity_network_not_available
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    btnRetry.setOnClickListener {
      if (AppGlobal.isNetworkAvailable(this)) {
        startActivity<SplashActivity>()
        finish()
      }
    }
  }
}
