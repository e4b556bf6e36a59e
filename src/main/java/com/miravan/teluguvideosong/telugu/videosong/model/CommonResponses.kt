/*
 * Same envelope as CommonResponse, but the payload is a list of T, plus an integer next field sent
 * by the server.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

data class CommonResponses<T>(

    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("data")
    val data: ArrayList<T>,

    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("next")
    val next: Int = 0
)
