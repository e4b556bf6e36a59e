/*
 * Binds dashboard sections, each a capitalised title over a horizontal song row drawn by the
 * nested SongListAdapter, and sends every navigation click through onNextClickWithAd. That gate
 * keeps a click count in AppPreference. Once the count reaches the total, it shows a progress
 * dialog, loads an interstitial and resets the count, then navigates when the ad closes or fails
 * to load. Below the total, it raises the count and navigates at once. "See all" opens
 * VideoListActivity with the section's name and type, and a song tap opens VideoPlayActivity with
 * that song.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import com.miravan.teluguvideosong.telugu.videosong.model.Dashboard
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoListActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoPlayActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.ProgressBarUtill
import org.jetbrains.anko.startActivity

class DashBoardAdapter(val context: Context): BaseAdapter<Dashboard>(R.layout.dashboard_container) {

    // Shows an interstitial once the click counter reaches the limit, otherwise continues directly
    internal fun onNextClickWithAd(activity: Activity, afterAdClick: () -> Unit){
        try {
            // The >= comparison also catches a count already past the limit. For example, with
            // totalAdsCount 3 and currentAdsCount 0, three clicks navigate directly and raise the
            // count to 3, and the fourth takes the ad path.
            if (AppPreference.currentAdsCount >= AppPreference.totalAdsCount) {
                val pb = ProgressBarUtill(activity)
                // Back can cancel the dialog but a touch outside it cannot.
                pb.setCancelable(true)
                pb.setCanceledOnTouchOutside(false)
                pb.run()

                val mInterstitialAd = InterstitialAd(activity)
                mInterstitialAd.adUnitId = activity.resources.getString(R.string.ADMOB_INTERSTITIAL_ADS)
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                mInterstitialAd.adListener = object : AdListener() {
                    // The dialog was already dismissed in onAdLoaded, so closing the ad only has
                    // to continue the navigation.
                    override fun onAdClosed() {
                        super.onAdClosed()
                        afterAdClick.invoke()

                    }

                    // A failed load still dismisses the dialog and navigates, so the user's action
                    // goes ahead without an ad.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        pb.dismiss()
                        afterAdClick.invoke()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        pb.dismiss()
                        mInterstitialAd.show()
                    }
                }
                // The count resets as soon as loading starts, not when the ad shows, so a failed
                // load also restarts the cycle.
                AppPreference.currentAdsCount = 0
            } else {
                AppPreference.currentAdsCount++
                afterAdClick.invoke()
            }
        }catch (e: Exception){
            // Exceptions are printed and not rethrown.
            e.printStackTrace()
        }

    }

    /**
     * A fresh layout manager and SongListAdapter are made on each bind, so a recycled row gets a
     * new song list and its slide-in tracking starts again from -1.
     */
    override fun onBind(view: View, position: Int, item: Dashboard, vararg payloads: List<Any>) {
        view.findViewById<TextView>(R.id.tvSongTitle).text = AppGlobal.wordFirstCap(item.name)
        view.findViewById<RecyclerView>(R.id.recycler_category).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        val songListAdapter = SongListAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recycler_category).adapter = songListAdapter
        songListAdapter.addAll(item.songlist)
        view.findViewById<TextView>(R.id.tvSeeAll).setOnClickListener {
            // The cast requires the row's context to be an Activity.
            onNextClickWithAd(view.context as Activity) {
                view.context.startActivity<VideoListActivity>("EXTRA_CATEGORY_NAME" to item.name,
                    "EXTRA_CATEGORY_TYPE" to item.type)
            }
        }

    }

    override fun setClickableView(itemView: View): List<View> {
        return listOf(itemView)
    }


    inner class SongListAdapter(val context: Context) : BaseAdapter<Songlist>(R.layout.song_dashboard_container) {
        /**
         * The highest position animated so far; starting at -1 lets position 0 animate.
         */
        private var lastPosition = -1

        override fun onBind(view: View, position: Int, item: Songlist, vararg payloads: List<Any>) {
            view.findViewById<ImageView>(R.id.ivVideoThumb).load(item.img)
            view.findViewById<TextView>(R.id.tvSongName).text = AppGlobal.wordFirstCap(item.title)
            setAnimation(view, position)
            view.setOnClickListener {
                onNextClickWithAd(view.context as Activity) {
                    view.context.startActivity<VideoPlayActivity>("EXTRA_VIDEO_DATA" to item,
                        "EXTRA_RELEATED_VIDEO" to list)
                }

            }
        }

        override fun setClickableView(itemView: View): List<View> {
            return listOf(itemView)
        }

        private fun setAnimation(itemView: View, position: Int) {

            // Only positions past the highest one seen slide in, so scrolling back does not replay
            // the animation. For example, after positions 0 to 4 have shown, rebinding 2 skips it.
            if (position > lastPosition) {
                val anim = AnimationUtils.loadAnimation(context, R.anim.slide_from_right)
                itemView.startAnimation(anim)
                lastPosition = position
            }
        }
    }

}
