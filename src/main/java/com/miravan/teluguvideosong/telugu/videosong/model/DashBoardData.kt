/*
 * Gson model of the dashboard response: a list of Dashboard sections under the "Dashboard" key,
 * plus banner strings.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DashBoardData(
    @SerializedName("Dashboard")
    val Dashboard: List<Dashboard>,
    @SerializedName("banner")
    val banner: List<String>
) : Serializable
