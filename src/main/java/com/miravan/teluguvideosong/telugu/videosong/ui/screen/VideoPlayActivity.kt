/*
 * Plays one song in an embedded YouTube player, shows its title, counts and category, lists the
 * other related songs as "up next", and lets the user toggle the song as a favourite. onCreate
 * reads the song and its related list from the intent, starts the player, fills the views and
 * wires the like button; once the player is ready, its callback loads the video. Choosing an
 * up-next item or pressing back goes through onNextClickWithAd, which reads and updates the
 * counters in AppPreference to decide whether an interstitial is shown before the navigation runs.
 * A banner ad is loaded into its own container separately.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import coil.api.load

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideosAdapter
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppLogger
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.ProgressBarUtill
import com.miravan.teluguvideosong.telugu.videosong.utill.gone
import com.miravan.teluguvideosong.telugu.videosong.utill.visible

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_video_play.*

import org.jetbrains.anko.startActivity

class VideoPlayActivity : YouTubeBaseActivity(), View.OnClickListener,
        YouTubePlayer.OnInitializedListener {

    /**
     * Song being played; read from the intent in onCreate and used by the views, the player and
     * the favourite toggle.
     */
    lateinit var videoData: Songlist
    /**
     * Related songs passed in; the current song is removed and the rest are shuffled before they
     * are shown.
     */
    lateinit var videoList: ArrayList<Songlist>
    lateinit var vRelatedAdapter: VideosAdapter
    lateinit var progressBar: ProgressBarUtill

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        try {
            progressBar = ProgressBarUtill(this@VideoPlayActivity)
            // Without the song extra nothing else is set up, and the activity closes itself after
            // 500 ms; the banner is still requested below.
            if (intent.hasExtra("EXTRA_VIDEO_DATA")) {
                videoData = intent.getSerializableExtra("EXTRA_VIDEO_DATA") as Songlist
                videoList = intent.getSerializableExtra("EXTRA_RELEATED_VIDEO") as ArrayList<Songlist>
                val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.ytSongPlayer)
                // Initialization does not finish here; its result comes back through
                // onInitializationSuccess or onInitializationFailure on this activity.
                youTubePlayerView.initialize(AppGlobal.youtubeAPIKey, this)
                initializeView()
                clickListener()
            } else {
                Handler().postDelayed({
                    finish()
                }, 500)
            }

            val adContainer = findViewById<FrameLayout>(R.id.adViewVideoPlay)
            loadBannerAds(adContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        // When the player has restored its own state, the video is not loaded again, so playback
        // is not restarted.
        if (!wasRestored) {
            player?.loadVideo(getVideoUrl(true))
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
        AppLogger.d("VideoPlayActivity", "onInitializationFailure:")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivLike -> {
                // Toggles membership: removing happens without animation, while adding plays the
                // heart animation first; either way the icon is then refreshed from the stored
                // state.
                if (AppGlobal.isInFavourite(videoData)) {
                    AppGlobal.removeFromFavourite(videoData)
                } else {
                    startAnimation()
                    AppGlobal.addToFavourite(videoData)
                }
                checkFavouriteUnFavourite()
            }
        }
    }

    private fun startAnimation() {
        try {
            val ivLike = findViewById<ImageView>(R.id.ivLike)
            // The button stays disabled for 1000 ms, the same delay before the heart slides out,
            // so repeated taps cannot stack animations.
            ivLike.isEnabled = false
            YoYo.with(Techniques.FadeIn).delay(0).playOn(lavHeart)
            lavHeart.setAnimation("favourite.json")
            lavHeart.playAnimation()
            YoYo.with(Techniques.SlideOutDown).delay(1000).duration(1000).playOn(lavHeart)
            Handler().postDelayed({
                ivLike.isEnabled = true
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun checkFavouriteUnFavourite() {
        val isFavourite = AppGlobal.isInFavourite(videoData)
        // The icon is chosen from what AppGlobal now reports, not from the action just taken.
        ivLike.load(if (isFavourite) R.drawable.ic_like else R.drawable.ic_like_border)
    }

    private fun initializeView() {
        try {
            tvVideoTitle.text = videoData.title
            tvVideoLike.text = AppGlobal.prettyCount(videoData.like1.toInt()    )
            tvVideoView.text = AppGlobal.prettyCount(videoData.view.toInt())
            tvCategoryName.text = videoData.name
            // remove finds the current song through Songlist equality; if no entry matches, the
            // list is left unchanged.
            videoList.remove(videoData)
            videoList.shuffle()
            checkFavouriteUnFavourite()

            // The "up next" label is hidden when no other songs remain.
            if (videoList.isEmpty()) {
                tvUpNextLabel.gone()
            } else {
                tvUpNextLabel.visible()
            }
            vRelatedAdapter = VideosAdapter(this)
            rvUpNextList.layoutManager = LinearLayoutManager(this)
            rvUpNextList.adapter = vRelatedAdapter
            vRelatedAdapter.setItemClickListener { view: View, pos: Int, data: Songlist ->
                when (view.id) {
                    R.id.cvMain -> {
                        onNextClickWithAd {
                            // Opens a new player for the tapped song and finishes this one. The
                            // adapter's list is passed as the related list, cut to its first 20
                            // items; for example, 35 items become 20. That list still contains the
                            // tapped song, and the new screen removes it in initializeView.
                            startActivity<VideoPlayActivity>(
                                    "EXTRA_VIDEO_DATA" to data,
                                    "EXTRA_RELEATED_VIDEO" to if (vRelatedAdapter.itemCount <= 20) vRelatedAdapter.list else vRelatedAdapter.list.take(20)
                            )
                            finish()
                        }
                    }
                }
            }

            // The adapter is filled only after its click listener is in place.
            vRelatedAdapter.addAll(videoList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getVideoUrl(isForPlay: Boolean): String {
        val url = videoData.vId
        return if (isForPlay) {
            url.replace("https://www.youtube.com/watch?v=", "")
        } else {
            url
        }

    }

    override fun onBackPressed() {
        // Back navigation passes through the same ad check as choosing an up-next song.
        onNextClickWithAd {
            super.onBackPressed()
        }
    }

    // Shows an interstitial once the ads counter reaches the total, otherwise counts up; runs [afterAdClick] afterwards.
    private fun onNextClickWithAd(afterAdClick: () -> Unit) {
        try {
            // Example with totalAdsCount 3: calls at counts 0, 1 and 2 increment the counter and
            // navigate at once. The call at count 3 loads an interstitial and resets the counter
            // to 0 right away, before the ad arrives, and its navigation waits for the ad to close
            // or fail.
            if (AppPreference.currentAdsCount >= AppPreference.totalAdsCount) {
                // The loader is shown while the interstitial loads and dismissed once it loads or
                // fails.
                showLoader()
                val interstitialAd = InterstitialAd(this)
                interstitialAd.adUnitId = getString(R.string.ADMOB_INTERSTITIAL_ADS)
                interstitialAd.loadAd(AdRequest.Builder().build())
                interstitialAd.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        dismissLoader()
                        interstitialAd.show()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        // Navigation runs only after the user closes the ad.
                        afterAdClick.invoke()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        dismissLoader()
                        // If the ad fails to load, navigation still goes ahead without it.
                        afterAdClick.invoke()
                    }
                }

                AppPreference.currentAdsCount = 0
            } else {
                AppPreference.currentAdsCount = AppPreference.currentAdsCount + 1
                afterAdClick.invoke()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showLoader() {
        progressBar.run()
    }

    private fun dismissLoader() {
        progressBar.dismiss()
    }
    private fun loadBannerAds(adContainer: FrameLayout) {
        try {
            val adView = AdView(this)
            adView.adSize = AdSize.SMART_BANNER
            adView.adUnitId = this.resources.getString(R.string.ADMOB_BANNER_ADS)
            adContainer.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
            // The container is made visible only once a banner has actually loaded.
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adContainer.visible()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clickListener() {
        try {
            // The like button is the only view that routes its clicks to onClick.
            ivLike.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
