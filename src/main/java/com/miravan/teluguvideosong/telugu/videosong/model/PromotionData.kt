/*
 * Gson model of one promotion entry: twelve string fields, each read from the JSON key of the same
 * name, including id and status.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor. Gson can use it, which
 * leaves any key missing from the JSON as an empty string.
 */
data class PromotionData(

    @SerializedName("ad_exit")
    var ad_exit: String = "",

    @SerializedName("ad_interstitial")
    var ad_interstitial: String = "",

    @SerializedName("ad_splash")
    var ad_splash: String = "",

    @SerializedName("animated")
    var animated: String = "",

    @SerializedName("appLink")
    var appLink: String = "",

    @SerializedName("banner")
    var banner: String = "",

    @SerializedName("icon")
    var icon: String = "",

    @SerializedName("id")
    var id: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("packageName")
    var packageName: String = "",

    @SerializedName("shortDescription")
    var shortDescription: String = "",

    @SerializedName("status")
    var status: String = ""
) : Serializable
