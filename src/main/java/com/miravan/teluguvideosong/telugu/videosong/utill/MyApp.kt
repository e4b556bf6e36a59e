/*
 * On process start, this Application subclass stores itself as a static instance, registers a
 * lifecycle handler for component and activity callbacks, sets the service base address, starts
 * Mobile Ads and installs Coil's default image loader. The two delegate callbacks flip
 * isInBackGround, which starts false until the first background event. getInstance and context
 * only read the stored instance, so calling them before onCreate has run throws because mInstance
 * is lateinit.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.lifecycle.LifecycleObserver
import coil.Coil
import coil.ImageLoaderBuilder
import coil.util.CoilUtils
import com.google.android.gms.ads.MobileAds
import com.miravan.teluguvideosong.telugu.videosong.service.BASE_URL
import okhttp3.OkHttpClient

class MyApp : Application(), LifecycleObserver, AppLifecycleHandler.LifecycleDelegate {
    private val vTAG = MyApp::class.java.simpleName
    private var handler: Handler? = null

    private lateinit var lifeCycleHandler: AppLifecycleHandler
    var isInBackGround: Boolean = false


    /**
     * Called when the app goes to the background.
     */
    override fun onAppBackgrounded() {
        //App in background
        isInBackGround = true

        AppLogger.e(vTAG, "onAppBackgrounded")
    }

    /**
     * Only when app comes in foreground this method will be called.
     */
    override fun onAppForegrounded() {
        // App in foreground
        AppLogger.e(vTAG, "onAppForegrounded")
        isInBackGround = false
    }

    override fun onCreate() {
        super.onCreate()
        handler = Handler()
        // Assigned right after super.onCreate so that getInstance and context work for anything
        // later in this method.
        mInstance = this
        lifeCycleHandler = AppLifecycleHandler(this)
        registerComponentCallbacks(lifeCycleHandler)
        registerActivityLifecycleCallbacks(lifeCycleHandler)
        // BASE_URL is a top-level var, so any code that reads it before onCreate sees its earlier
        // value.
        BASE_URL = "https://videoapp.example/App/"
        MobileAds.initialize(this) {
            AppLogger.d("MyApp", "onCreate:")
        }

        // allowHardware(false) keeps decoded bitmaps out of hardware memory, and the OkHttp client
        // gets Coil's default disk cache for image responses.
        Coil.setDefaultImageLoader {
            ImageLoaderBuilder(this@MyApp)
                .crossfade(true)
                .allowHardware(false)
                .okHttpClient {
                    OkHttpClient.Builder()
                        .cache(CoilUtils.createDefaultCache(this@MyApp))
                        .build()
                }
                .build()
        }

    }

    companion object {

        @Synchronized
        fun getInstance(): MyApp {
            return mInstance
        }

        /**
         * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var mInstance: MyApp
        val context: Context
            @Synchronized get() = mInstance.applicationContext
    }
}
