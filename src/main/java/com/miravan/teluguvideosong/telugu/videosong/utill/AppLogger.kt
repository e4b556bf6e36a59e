/*
 * Passes debug and error messages to android.util.Log under the caller's tag.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.util.Log

object AppLogger {

    fun d(tag: String?, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String?, message: String) {
        Log.e(tag, message)
    }
}
