/*
 * Wraps a JSON reply holding a message, a numeric status and a list of splash items whose element
 * type the caller picks.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SplashResponse<T>(
    @SerializedName("msg")
    val msg: String  = "",

    @SerializedName("splash")
    val splash : ArrayList<T>,

    @SerializedName("status")
    val status: Int  = 0
)
