/*
 * Maps each property to one key of the private "app_preference" file, which is fetched through
 * MyApp.context on every access, so MyApp must be set up before any use. Getters fall back to 0,
 * false, null or "[]" when a key was never written. Setters use apply(), which updates the
 * in-memory values at once and writes them to disk in the background.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings and counters, kept in SharedPreferences so they survive restarts.
 */
object AppPreference {

    private val preferences: SharedPreferences
        get() = MyApp.context.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

    /**
     * Null until a key has been stored. AppGlobal.youtubeAPIKey turns that null into an empty
     * string for the player.
     */
    var apiKey: String?
        get() = preferences.getString("apiKey", null)
        set(value) = preferences.edit().putString("apiKey", value).apply()

    var versionCode: Int
        get() = preferences.getInt("versionCode", 0)
        set(value) = preferences.edit().putInt("versionCode", value).apply()

    /**
     * False by default, so AppUpdateActivity offers its "not now" button unless a stored value
     * says otherwise.
     */
    var forceUpdate: Boolean
        get() = preferences.getBoolean("forceUpdate", false)
        set(value) = preferences.edit().putBoolean("forceUpdate", value).apply()

    var nativeAdsCount: Int
        get() = preferences.getInt("nativeAdsCount", 0)
        set(value) = preferences.edit().putInt("nativeAdsCount", value).apply()

    var totalAdsCount: Int
        get() = preferences.getInt("totalAdsCount", 0)
        set(value) = preferences.edit().putInt("totalAdsCount", value).apply()

    var currentAdsCount: Int
        get() = preferences.getInt("currentAdsCount", 0)
        set(value) = preferences.edit().putInt("currentAdsCount", value).apply()

    /**
     * The favourite videos as JSON.
     */
    var favourites: String
        get() = preferences.getString("favourites", "[]")!!
        set(value) = preferences.edit().putString("favourites", value).apply()
}
