/*
 * Chooses the screen that follows launch and keeps app settings in AppPreference current. With no
 * stored API key, it fetches settings first and navigates only from the success handler. With a
 * key, it refreshes settings in the background when online and navigates after a three-second
 * delay either way. startApp routes by network state and by the versionCode that
 * getAppSettingSuccess writes, so on the delayed path a refreshed version counts only if the
 * response lands within the delay.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import android.os.Handler
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseActivity
import com.miravan.teluguvideosong.telugu.videosong.model.AppSetting
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponse
import com.miravan.teluguvideosong.telugu.videosong.service.getDashBoardHashMap
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

  override fun layoutId(): Int {
    return R.layout.activity_splash
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (AppPreference.apiKey.isNullOrEmpty()) {
      getSettings(true)
    } else {
      if (AppGlobal.isNetworkAvailable(context)) {
        getSettings(false)
      }
      // Runs whether or not the refresh was started, so an offline launch with a stored key still
      // reaches NetworkNotAvailableActivity.
      startApp(true)
    }
  }

  private fun startApp(showHandler: Boolean) {
    if (showHandler) {
      // The no-argument Handler posts to the current thread's looper, here the main thread, so the
      // navigation runs there after 3000 ms.
      Handler().postDelayed({
                              if (AppGlobal.isNetworkAvailable(context)) {
                                if (AppPreference.versionCode > 1) {
                                  startActivity<AppUpdateActivity>()
                                } else {
                                  startActivity<MainActivity>()
                                }
                              } else {
                                startActivity<NetworkNotAvailableActivity>()
                              }
                              // Finishing removes the splash from the back stack whichever screen
                              // was started.
                              finish()
                            }, 3000)
    } else {
      if (AppGlobal.isNetworkAvailable(context)) {
        if (AppPreference.versionCode > 1) {
          startActivity<AppUpdateActivity>()
        } else {
          startActivity<MainActivity>()
        }
      } else {
        startActivity<NetworkNotAvailableActivity>()
      }
      finish()
    }
  }

  private fun getSettings(apiKeyEmpty: Boolean) {
    callApi(
            requestInterface.getAppSettings(getDashBoardHashMap()),
            false
           )
            ?.subscribe(
                    { resp -> getAppSettingSuccess(resp, apiKeyEmpty) },
                    { onResponseFailure(it) }
                       )
            ?.let { compositeDisposable += it }
  }

  private fun getAppSettingSuccess(resp: CommonResponse<AppSetting>, apiKeyEmpty: Boolean) {
    if (resp.status == 200) {
      val data = resp.data
      // version, native_count and ads_count must be non-null numeric strings, or !! or parseInt
      // throws. A version of "2" sends startApp to AppUpdateActivity.
      AppPreference.versionCode = Integer.parseInt(data.version!!)
      // parseBoolean yields true only for "true" in any letter case; null or other text gives
      // false.
      AppPreference.forceUpdate = java.lang.Boolean.parseBoolean(data.is_update)
      AppPreference.nativeAdsCount = Integer.parseInt(data.native_count!!)
      AppPreference.totalAdsCount = Integer.parseInt(data.ads_count!!)
      AppPreference.apiKey = data.Apikey.toString()
      if (apiKeyEmpty)
        startApp(false)
    }
  }
}
