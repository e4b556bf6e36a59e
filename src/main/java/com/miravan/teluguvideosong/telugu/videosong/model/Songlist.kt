/*
 * Describes one song entry read from JSON by Gson, where each field is a string matched to the
 * JSON key named in its annotation.
 */
package com.miravan.teluguvideosong.telugu.videosong.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to an empty string, so Kotlin also generates a no-argument constructor,
 * and a key missing from the JSON leaves that field empty. Serializable lets instances go through
 * standard Java serialization.
 */
data class Songlist(

    @SerializedName("appId")
    val appId: String  = "",

    @SerializedName("flag")
    val flag: String  = "",

    @SerializedName("id")
    val id: String  = "",

    @SerializedName("img")
    val img: String  = "",

    @SerializedName("like1")
    val like1: String  = "",

    @SerializedName("name")
    val name: String  = "",

    @SerializedName("publishedAt")
    val publishedAt: String  = "",

    @SerializedName("title")
    val title: String  = "",

    @SerializedName("type")
    val type: String  = "",

    @SerializedName("vId")
    val vId: String  = "",

    @SerializedName("view")
    val view: String  = ""

):Serializable
