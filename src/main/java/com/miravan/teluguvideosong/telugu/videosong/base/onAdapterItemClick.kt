/*
 * Callback for adapters to report which list position was clicked.
 */
package com.miravan.teluguvideosong.telugu.videosong.base

interface onAdapterItemClick {

    fun onItemClick(position: Int)
}
