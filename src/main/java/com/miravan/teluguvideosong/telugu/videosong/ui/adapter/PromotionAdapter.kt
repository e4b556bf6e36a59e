/*
 * Binds promoted apps into rows: each row loads the icon, shows the name and a rating, and passes
 * the package name to AppGlobal.openPromoApp when tapped.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import coil.api.load
import com.makeramen.roundedimageview.RoundedImageView
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import com.miravan.teluguvideosong.telugu.videosong.model.PromotionData
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal

class PromotionAdapter: BaseAdapter<PromotionData>(R.layout.our_app_container) {
    override fun onBind(view: View, position: Int, item: PromotionData, vararg payloads: List<Any>) {
        view.findViewById<RoundedImageView>(R.id.img_app_logo).load(item.icon)
        view.findViewById<TextView>(R.id.txt_app_icon).text = item.name
        // The rating is a random whole number from 2 to 5 inclusive, drawn again on every bind, so
        // a rebound row can show a different value.
        view.findViewById<RatingBar>(R.id.rbAppRating).rating = (2..5).random().toFloat()
        view.setOnClickListener {
            AppGlobal.openPromoApp(view.context,item.packageName)
        }
    }

    override fun setClickableView(itemView: View) = listOf(itemView)

}
