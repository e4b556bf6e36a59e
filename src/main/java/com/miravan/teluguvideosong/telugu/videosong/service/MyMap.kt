/*
 * Builds the string-to-string parameter maps sent with requests, keyed by the PARAMS_ constants at
 * the end of the file. The promo map carries the device's ANDROID_ID and the package name, the
 * dashboard map carries only the fixed app id "8", and the song-list map adds a type and a token
 * to that id.
 */
package com.miravan.teluguvideosong.telugu.videosong.service

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

fun getPromoHashMap(context: Context):HashMap<String,String>{
    @SuppressLint("HardwareIds")
    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).toString()
    val map=HashMap<String,String>()
    map[PARAMS_DEVICE_ID]=deviceId
    map[PARAMS_PACKAGE_NAME]="com.miravan.teluguvideosong.telugu.videosong"
    return map
}

fun getSongListHashMap(type: String,token:String):HashMap<String,String>{
    val map=HashMap<String,String>()
    map[PARAMS_APP_ID]=API_APP_ID
    map[PARAMS_TYPE]=type
    map[PARAMS_TOKEN]=token
    return map
}

fun getDashBoardHashMap():HashMap<String,String>{
    val map=HashMap<String,String>()
    map[PARAMS_APP_ID]=API_APP_ID
    return map
}

/**
 * The key names are vars, so reassigning one changes the key used by every map built afterwards.
 */
var BASE_URL = ""
var PARAMS_TOKEN: String = "token"
var PARAMS_DEVICE_ID = "deviceId"
var PARAMS_PACKAGE_NAME = "packageName"
const val API_APP_ID = "8"
var PARAMS_APP_ID = "appId"
var PARAMS_TYPE = "type"
