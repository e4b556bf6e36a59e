/*
 * Adapter that lists promoted apps, each row showing the app name plus an icon and a banner loaded
 * with Coil. Tapping a row opens the promoted app through AppGlobal.openPromoApp. The constructor
 * can force every row to a fixed width; otherwise the width from the item layout is used.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.api.load

import com.makeramen.roundedimageview.RoundedImageView
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import com.miravan.teluguvideosong.telugu.videosong.model.PromotionData
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal

class TrendingAppAdapter(itemWidth: Int) : BaseAdapter<PromotionData>(R.layout.item_trending_app_container) {
    init {
        // -1 keeps the width given by the item layout
        if (itemWidth != -1) {
            setOnCreateViewHolderBlock { itemView ->
                itemView.apply {
                    val layoutParams = layoutParams
                    layoutParams.apply { width = itemWidth }
                    // The params are assigned back instead of only changing the width field, so
                    // the view asks for a new layout and the forced width takes effect.
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onBind(itemView: View, position: Int, item: PromotionData, vararg payloads: List<Any>) {
        itemView.findViewById<TextView>(R.id.tvTrendingAppName).text = item.name
        itemView.findViewById<RoundedImageView>(R.id.ivTrendingAppIcon).load(item.icon)
        itemView.findViewById<ImageView>(R.id.ivTrendingBanner).load(item.banner)
        itemView.setOnClickListener {
            AppGlobal.openPromoApp(itemView.context, item.packageName)
        }
    }

    override fun setClickableView(itemView: View): List<View> {
        return listOf(itemView)
    }
}
