/*
 * Gson-mapped app settings record whose counts and flags all arrive as strings, so callers must
 * parse them. Being Serializable, it can travel in Bundle or Intent extras.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppSetting(

    @SerializedName("ads_count")
    val ads_count: String = "",

    @SerializedName("id")
    val id: String = "",

    @SerializedName("is_update")
    val is_update: String = "",

    @SerializedName("Apikey")
    val Apikey: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("native_count")
    val native_count: String = "",

    @SerializedName("version")
    val version: String = ""
) : Serializable
