/*
 * Holds static helpers used across the screens: the network check and offline dialog, text and
 * count formatting, opening store pages, and the favourites list. Favourites are kept only as a
 * JSON array in AppPreference.favourites. Each read parses that whole string with Gson, and each
 * write serialises the whole list back, so no cached copy can fall out of step with it.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist

object AppGlobal {

    /**
     * The player's key, delivered by the app settings.
     */
    val youtubeAPIKey: String
        get() = AppPreference.apiKey.orEmpty()

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reads the deprecated activeNetworkInfo, and the comparison with true also yields false
        // when there is no active network at all.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showInternetNotAvailableDialog(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.network_not_available)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * "telugu hit songs" gives "Telugu Hit Songs".
     */
    fun wordFirstCap(text: String): String =
        text.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }

    /**
     * 999 gives "999", 1500 gives "1.5K", 2000000 gives "2M".
     */
    fun prettyCount(count: Int): String {
        val units = listOf(1_000_000_000 to "B", 1_000_000 to "M", 1_000 to "K")
        // Takes the first unit that count reaches, from largest to smallest: 1500 skips B and M
        // and matches 1_000 to give K. Counts under 1000, zero and negatives included, come back
        // as plain digits.
        val (size, suffix) = units.firstOrNull { count >= it.first } ?: return count.toString()
        // Locale.US keeps the decimal separator a dot so that removeSuffix(".0") can match:
        // 1500/1000.0 formats as "1.5", and 2_000_000/1_000_000.0 formats as "2.0", which drops to
        // "2".
        val value = String.format(java.util.Locale.US, "%.1f", count / size.toDouble())
        return value.removeSuffix(".0") + suffix
    }

    /**
     * Opens the app's page in the store, or on the web where no store app is installed.
     */
    fun openPromoApp(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getAllFavourite(): ArrayList<Songlist> =
        Gson().fromJson(AppPreference.favourites, object : TypeToken<ArrayList<Songlist>>() {}.type)

    /**
     * Compares by id only, so a copy of a song with other fields changed still counts as a
     * favourite.
     */
    fun isInFavourite(song: Songlist): Boolean = getAllFavourite().any { it.id == song.id }

    fun addToFavourite(song: Songlist) {
        // Appends without checking isInFavourite, so adding the same song twice stores two
        // entries.
        AppPreference.favourites = Gson().toJson(getAllFavourite().apply { add(song) })
    }

    fun removeFromFavourite(song: Songlist) {
        // Drops every entry with that id, duplicates included. Removing a song that is absent
        // simply writes the same list back.
        AppPreference.favourites = Gson().toJson(getAllFavourite().filter { it.id != song.id })
    }
}
