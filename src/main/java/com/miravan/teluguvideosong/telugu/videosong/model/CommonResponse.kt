/*
 * Gson envelope for an API reply carrying a message, a status code and one typed payload.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

data class CommonResponse<T>(

    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("data")
    val data: T,

    @SerializedName("status")
    val status: Int = 0

)
