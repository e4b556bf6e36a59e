/*
 * Single-type adapter that binds Songlist entries into video rows. Each row gets a thumbnail
 * loaded with Coil, a title, a category name, and like and view counts formatted by
 * AppGlobal.prettyCount. A row slides in from the bottom only the first time a position past the
 * furthest bound one appears. The card view cvMain is the row's clickable area.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import coil.api.load

import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal

class VideosAdapter(val context: Context) : BaseAdapter<Songlist>(R.layout.item_video_container) {
    /**
     * Furthest position animated so far. It never goes down, so rows scrolled back into view are
     * bound without animation.
     */
    private var lastPosition = -1
    private fun setAnimation(itemView: View, position: Int) {
        if (position > lastPosition) {
            val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom)
            itemView.startAnimation(anim)
            lastPosition = position
        }
    }

    override fun onBind(itemView: View, position: Int, item: Songlist, vararg payloads: List<Any>) {
        itemView.findViewById<ImageView>(R.id.ivVideoThumb).load(item.img)
        itemView.findViewById<TextView>(R.id.tvVideoTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvVideoLike).text = AppGlobal.prettyCount(item.like1.toInt())
        itemView.findViewById<TextView>(R.id.tvVideoView).text = AppGlobal.prettyCount(item.view.toInt())
        itemView.findViewById<TextView>(R.id.tvCategoryName).text = item.name
        setAnimation(itemView, position)
    }

    override fun setClickableView(itemView: View): List<View> {
        // Only the CardView is returned, so taps are taken on the card rather than on the whole
        // item view.
        return listOf(itemView.findViewById(R.id.cvMain) as CardView)
    }
}
