/*
 * RecyclerView adapter that mixes video rows with AdMob unified native ads in one list.
 * getItemViewType picks the row type from the runtime class of each entry, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then either fills a video row from a Songlist or
 * hands the ad to populateNativeAdView. A row slides in from the bottom the first time a position
 * higher than any earlier one is bound. Taps on video rows pass the row's position to the
 * onAdapterItemClick callback.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.onAdapterItemClick
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal

class VideoAdsAdapter(val context: Context, private val onAdapterItemClick: onAdapterItemClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var VIEW_TYPE_ADS = 0
    private val VIEW_TYPE_VIDEO = 1
    /**
     * Holds both Songlist and UnifiedNativeAd entries. Any entry that is not a UnifiedNativeAd is
     * bound as a Songlist.
     */
    var list = ArrayList<Any>()
    /**
     * Highest position animated so far. It starts at -1, so position 0 animates too.
     */
    private var lastPosition = -1

    private fun populateNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        (adView.headlineView as TextView).setText(nativeAd.headline)
        (adView.bodyView as TextView).setText(nativeAd.body)
        (adView.callToActionView as Button).setText(nativeAd.callToAction)

        val icon = nativeAd.icon

        // A missing optional asset is made INVISIBLE rather than GONE, so it keeps its space and
        // the ad layout does not shift between ads.
        if (icon == null) {
            adView.iconView.setVisibility(View.INVISIBLE)
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.setVisibility(View.VISIBLE)
        }

        if (nativeAd.price == null) {
            adView.priceView.setVisibility(View.INVISIBLE)
        } else {
            adView.priceView.setVisibility(View.VISIBLE)
            (adView.priceView as TextView).setText(nativeAd.price)
        }

        if (nativeAd.store == null) {
            adView.storeView.setVisibility(View.INVISIBLE)
        } else {
            adView.storeView.setVisibility(View.VISIBLE)
            (adView.storeView as TextView).setText(nativeAd.store)
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.setVisibility(View.INVISIBLE)
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.setVisibility(View.VISIBLE)
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.setVisibility(View.INVISIBLE)
        } else {
            (adView.advertiserView as TextView).setText(nativeAd.advertiser)
            adView.advertiserView.setVisibility(View.VISIBLE)
        }

        // Called only after every asset view has been filled and shown or hidden.
        adView.setNativeAd(nativeAd)
    }

    private fun setAnimation(itemView: View, position: Int) {
        // Only positions past the furthest one seen will animate. For example, after rows 0 to 5
        // are bound lastPosition is 5, so scrolling back to row 3 shows no animation, while row 6
        // slides in and sets it to 6.
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom)
            itemView.startAnimation(animation)
            lastPosition = position
        }
    }

    /**
     * Replaces the contents and redraws every row. lastPosition is not reset, so rows up to the
     * old furthest position show up without animation.
     */
    fun addAll(songAdsList: ArrayList<Any>) {
        list.clear()
        list.addAll(songAdsList)
        notifyDataSetChanged()
    }

    /**
     * Adds entries to the end, for example a next page, but still refreshes the whole list instead
     * of notifying only the inserted range.
     */
    fun appendAll(songAdsList: ArrayList<Any>) {
        list.addAll(songAdsList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is UnifiedNativeAd -> VIEW_TYPE_ADS
            else -> VIEW_TYPE_VIDEO
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> {
                // The cast relies on getItemViewType sending only non-ad entries to a
                // VideoViewHolder.
                val songlist = list[position] as Songlist
                holder.ivVideoThumb.load(songlist.img)
                holder.tvVideoTitle.text = songlist.title
                holder.tvVideoLike.text = AppGlobal.prettyCount(songlist.like1.toInt())
                holder.tvVideoView.text = AppGlobal.prettyCount(songlist.view.toInt())
                holder.tvCategoryName.text = songlist.name
                setAnimation(holder.itemView, position)
                holder.itemView.setOnClickListener {
                    // The position is captured when the row is bound, so the callback gets the
                    // index the row had at its last bind.
                    onAdapterItemClick.onItemClick(position)
                }
            }
            is AdHolder -> {
                populateNativeAdView(list[position] as UnifiedNativeAd, holder.adView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than the two defined ones falls to null, and the trailing !! then
        // throws.
        return when (viewType) {
            VIEW_TYPE_ADS -> {
                //inflating correct layout according to the "viewType"
                val adView = LayoutInflater.from(context).inflate(R.layout.ad_unit_native, parent, false)
                AdHolder(adView)
            }

            VIEW_TYPE_VIDEO -> {
                VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_container, parent, false))
            }

            else -> null
        }!!
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivVideoThumb: ImageView = view.findViewById(R.id.ivVideoThumb)
        val tvVideoTitle: TextView = view.findViewById(R.id.tvVideoTitle)
        val tvVideoLike: TextView = view.findViewById(R.id.tvVideoLike)
        val tvVideoView: TextView = view.findViewById(R.id.tvVideoView)
        val tvCategoryName: TextView = view.findViewById(R.id.tvCategoryName)
    }

    class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each asset view is registered on the UnifiedNativeAdView once per holder, so
         * populateNativeAdView can cast and fill those views on every bind.
         */
        val adView: UnifiedNativeAdView = view.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView

        init {
            adView.apply {
                mediaView = findViewById<View>(R.id.ad_media) as MediaView
                headlineView = findViewById(R.id.ad_headline)
                bodyView = findViewById(R.id.ad_body)
                callToActionView = findViewById(R.id.ad_call_to_action)
                iconView = findViewById(R.id.ad_icon)
                priceView = findViewById(R.id.ad_price)
                starRatingView = findViewById(R.id.ad_stars)
                storeView = findViewById(R.id.ad_store)
                advertiserView = findViewById(R.id.ad_advertiser)
            }
        }
    }
}
