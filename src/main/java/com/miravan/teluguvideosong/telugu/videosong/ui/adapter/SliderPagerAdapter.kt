/*
 * Shows each string item as an image loaded into a rounded view on a pager page.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.view.View
import coil.api.load
import com.makeramen.roundedimageview.RoundedImageView
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter

class SliderPagerAdapter: BaseAdapter<String>(R.layout.item_view_pager) {
    override fun onBind(view: View, position: Int, item: String, vararg payloads: List<Any>) {
        // The item string is handed straight to Coil's load as the image source.
        view.findViewById<RoundedImageView>(R.id.ivPromoPagerView).load(item)
    }

    override fun setClickableView(itemView: View) = listOf(itemView)

}
