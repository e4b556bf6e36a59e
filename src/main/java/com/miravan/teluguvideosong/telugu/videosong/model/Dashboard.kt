/*
 * Gson model of one dashboard section: its name, its type and its Songlist entries, each read from
 * the JSON key of the same name.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Dashboard(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("songlist")
    val songlist: List<Songlist>,
    @SerializedName("type")
    val type: String = ""
) : Serializable
