/*
 * Shows one category's songs as a paged list with native ads mixed in. onCreate reads the category
 * from the intent, loads a banner, requests up to two native ads, wires the adapter and scroll
 * listener, then asks for the first page. Each response is interleaved with ads already collected
 * in mNativeAds, and its next token drives the request made when the list is scrolled to its end.
 * Item clicks and back presses both go through onNextClickWithAd.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseActivity
import com.miravan.teluguvideosong.telugu.videosong.base.onAdapterItemClick
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponses
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.service.getSongListHashMap
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideoAdsAdapter
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign
import com.miravan.teluguvideosong.telugu.videosong.utill.setAdapter
import kotlinx.android.synthetic.main.activity_video_list.*
import org.jetbrains.anko.startActivity

class VideoListActivity : BaseActivity(), View.OnClickListener {

  /**
   * Filled asynchronously by the ad loader, so ads arriving after a page is built appear only in
   * later pages.
   */
  private var mNativeAds: ArrayList<UnifiedNativeAd> = ArrayList()
  lateinit var adLoader: AdLoader
  private lateinit var videosAdapter: VideoAdsAdapter
  /**
   * Assigned only when the category-name extra is present, and sent with every page request.
   */
  private lateinit var vVideoType: String
  private var vNextToken = 0
  var isLoaded = false
  /**
   * Count of ads inserted so far, which is also the index of the next ad to use. It stays at most
   * 2 and is reset only on the fromScroll path.
   */
  var adCount = 0

  override fun layoutId(): Int {
    return R.layout.activity_video_list
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      if (intent.hasExtra("EXTRA_CATEGORY_NAME")) {
        tvCategoryName.text = AppGlobal.wordFirstCap(intent.getStringExtra("EXTRA_CATEGORY_NAME") ?: "")
        vVideoType = intent.getStringExtra("EXTRA_CATEGORY_TYPE") ?: ""
      } else {
        tvCategoryName.text = getString(R.string.video_list)
      }
      initialize()
      loadBannerAds(adViewVideoList)
      loadNativeAds()
      controlListener()
      getVideoList()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun controlListener() {
    try {
      rvVideoList.layoutManager = LinearLayoutManager(this)
      videosAdapter = VideoAdsAdapter(
              this,
              object : onAdapterItemClick {
                override fun onItemClick(position: Int) {
                  onNextClickWithAd {
                    // Related songs exclude native ads and are capped at 20. itemCount includes
                    // ads, so 25 items holding 2 ads give 23 songs, cut to the first 20.
                    startActivity<VideoPlayActivity>(
                            "EXTRA_VIDEO_DATA" to videosAdapter.list[position],
                            "EXTRA_RELEATED_VIDEO" to if (videosAdapter.itemCount <= 20)
                              videosAdapter.list.filter { it !is UnifiedNativeAd }
                            else videosAdapter.list.filter { it !is UnifiedNativeAd }.take(20)
                                                    )
                  }
                }
              }
                                     )

      rvVideoList.setAdapter(videosAdapter, tvNoVideos)

      rvVideoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
          if (linearLayoutManager?.findLastCompletelyVisibleItemPosition() ==
                  videosAdapter.itemCount - 1) {
            // A vNextToken of 0 after a response means there is no further page, and isLoaded is
            // false while a page is on its way. These loads use the default fromScroll = false,
            // so the loader is shown and adCount carries over between pages.
            if (vNextToken != 0 && isLoaded) getVideoList()
          }
        }
      })
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * With fromScroll true, callApi and onResponseSuccess receive false, and success also dismisses
   * the loader and resets adCount so ads can be inserted again.
   */
  private fun getVideoList(fromScroll: Boolean = false) {
    try {
      callApi(
              requestInterface.getSongsList(
                      getSongListHashMap(vVideoType, vNextToken.toString())
                                           ),
              !fromScroll)
              ?.subscribe(
                      { resp -> getSongListSuccess(resp, fromScroll) },
                      { isLoaded = true; onResponseFailure(it) }
                         )
              ?.let { isLoaded = false; compositeDisposable += it }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun getSongListSuccess(resp: CommonResponses<Songlist>, fromScroll: Boolean) {
    isLoaded = true
    if (fromScroll) {
      dismissLoader()
      adCount = 0
    }
    onResponseSuccess(!fromScroll)

    if (resp.status == 200) {
      val videoList = ArrayList<Any>()

      // Insert a loaded native ad after every nativeAdsCount songs, at most two ads
      resp.data.forEachIndexed { index, songlist ->
        if (index != 0 && index % AppPreference.nativeAdsCount == 0 && mNativeAds.size > 0 && adCount != 2
                && adCount < mNativeAds.size) {
          videoList.add(mNativeAds[adCount])
          adCount++
        }
        videoList.add(songlist)
      }

      // Only the first page arrives with vNextToken 0, so it goes through addAll and later pages
      // through appendAll.
      if (vNextToken == 0) {
        videosAdapter.addAll(videoList)
      } else {
        videosAdapter.appendAll(videoList)
      }
      // Updated only on status 200, so any other status keeps the old token.
      vNextToken = resp.next
    }
  }

  private fun initialize() {
    try {
      ivBack.setOnClickListener(this)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun loadNativeAds() {
    showLoader(true)
    adLoader = AdLoader.Builder(this, resources.getString(R.string.ADMOB_NATIVE_ADVANCE_ADS))
            .forUnifiedNativeAd { unifiedNativeAd -> mNativeAds.add(unifiedNativeAd) }
            .withAdListener(object : AdListener() {
              override fun onAdLoaded() {

              }

              override fun onAdFailedToLoad(errorCode: Int) {

              }
            }).build()

    // Asks for up to 2 ads, matching the two-ad cap applied when pages are built.
    adLoader.loadAds(AdRequest.Builder().build(), 2)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.ivBack -> onBackPressed()
    }
  }

  override fun onBackPressed() {
    // The real back navigation is the block handed to onNextClickWithAd, so it runs only when that
    // method invokes it.
    onNextClickWithAd { super.onBackPressed() }
  }
}
