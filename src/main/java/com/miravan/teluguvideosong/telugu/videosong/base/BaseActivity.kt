/*
 * Gives each screen that extends it a shared base. onCreate inflates the layout from layoutId()
 * and sets up the context, Gson, the disposable bag and the loader, which later calls rely on.
 * Network calls go through callApi, which counts them and opens the loader on the first one. The
 * caller's result handlers then report back through onResponseSuccess or onResponseFailure, so the
 * shared counter can close the loader. The same loader is reused while interstitial ads load, and
 * AppPreference holds the click count that decides when an interstitial is shown.
 */
package com.miravan.teluguvideosong.telugu.videosong.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.irozon.sneaker.Sneaker
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.service.RequestInterface
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppLogger
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.ProgressBarUtill
import com.miravan.teluguvideosong.telugu.videosong.utill.visible

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Read at runtime, so it holds the concrete subclass's simple name, which is used as the log
     * tag.
     */
    val TAG = this.javaClass.simpleName
    lateinit var progressBar : ProgressBarUtill
    lateinit var compositeDisposable: CompositeDisposable
    lateinit var context: Context
    lateinit var gson: Gson
    /**
     * Created on first access, not in onCreate.
     */
    val requestInterface: RequestInterface by lazy {
        RequestInterface.getInstance()
    }

    /**
     * Calls counted in by callApi and not yet counted out by onResponseSuccess or
     * onResponseFailure; the loader follows this count going from 0 to 1 and back to 0.
     */
    var noOfApiCall = 0



    /**
     * Returns null without counting when there is no network, so callers must handle null and must
     * not report a result for it. Otherwise it counts the call and returns the observable, set to
     * subscribe on the io scheduler and deliver on the main thread; nothing runs until the caller
     * subscribes.
     */
    fun <T> callApi(observable: Observable<T>, isShowLoader: Boolean): Observable<T>? {
        if (!AppGlobal.isNetworkAvailable(this@BaseActivity)) {
            val text: String =  context.resources.getString(R.string.network_not_available)
            val toast = Toast.makeText(this@BaseActivity, text, Toast.LENGTH_SHORT)
            toast.show()
            return null
        }
        noOfApiCall++
        if (noOfApiCall==1)
            if (isShowLoader){
                showLoader()
            }
        return observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    fun showLoader(isCancelable: Boolean = false){
        // With true, the back key may close the loader but a touch outside it may not; with the
        // default false, no cancel setting is changed here.
        if (isCancelable){
            progressBar.setCancelable(isCancelable)
            progressBar.setCanceledOnTouchOutside(false)
        }
        this@BaseActivity.progressBar.run()
    }

    @LayoutRes
    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first. The lateinit fields below are set only here, so calling
        // callApi, showLoader or the ad methods before onCreate throws.
        setContentView(layoutId())
        context = this
        gson = Gson()
        compositeDisposable = CompositeDisposable()
        progressBar = ProgressBarUtill(this@BaseActivity)
    }

    fun dismissLoader(){
        progressBar.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls in flight go on through a pause and are cancelled only when the screen is gone.
        compositeDisposable.dispose()
    }

    /**
     * Like onResponseSuccess, this closes the loader whenever the count reaches zero.
     */
    fun onResponseFailure(it: Throwable) {
        noOfApiCall--
        if (noOfApiCall==0)
            dismissLoader()
        AppLogger.e(TAG, "onResponseFailure: => " + it.message)
        // A null message reaches the banner as the text "null", since toString on a null String
        // gives that.
        sneakError(this, it.message.toString())
        if (it is HttpException)
            AppLogger.d(TAG, "onResponseCode: " + it.code())
    }

    /**
     * The loader closes when the last call in flight ends, whichever of them opened it.
     */
    fun onResponseSuccess(isShowLoader: Boolean) {
        noOfApiCall--
        if (noOfApiCall == 0)
            dismissLoader()
    }

    fun sneakError(context: Context, message: String) {
        // The cast throws if the context passed in is not an Activity.
        Sneaker.with(context as Activity)
            .setTitle("Oops !!!")
            .setMessage(message)
            .sneakError()
    }

    fun sneakSuccess( context: Context, message: String){
        Sneaker.with(context as Activity)
            .setTitle("Success")
            .setMessage(message)
            .sneakSuccess()
    }

    fun onNextClickWithAdDirect() {
        try{
            // Opened as cancelable, so the back key can close it while the ad loads.
            showLoader(true)
            val mInterstitialAd = InterstitialAd(context)
            mInterstitialAd.adUnitId = getString(R.string.ADMOB_INTERSTITIAL_ADS)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            mInterstitialAd.adListener = object :AdListener(){
                override fun onAdClosed() {
                    super.onAdClosed()

                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    dismissLoader()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissLoader()
                    mInterstitialAd.show()
                }
            }
            // The click count is reset as soon as the request starts, whether or not the ad later
            // loads.
            AppPreference.currentAdsCount = 0
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    // Shows an interstitial once enough clicks have been counted, otherwise just counts the click
    fun onNextClickWithAd(afterAdClick: () -> Unit) {
        try{
            // Example with totalAdsCount 3 and a count of 0: the first three clicks raise the
            // count to 1, 2 and 3 and run afterAdClick at once. The fourth finds 3 >= 3, takes the
            // ad path and resets the count to 0.
            if (AppPreference.currentAdsCount >= AppPreference.totalAdsCount){
                showLoader(true)
                val mInterstitialAd = InterstitialAd(context)
                mInterstitialAd.adUnitId = getString(R.string.ADMOB_INTERSTITIAL_ADS)
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                mInterstitialAd.adListener = object :AdListener(){
                    override fun onAdClosed() {
                        super.onAdClosed()
                        // afterAdClick runs when the ad is closed or fails to load, not when it
                        // loads, so the action waits until the ad is gone.
                        afterAdClick.invoke()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        dismissLoader()
                        afterAdClick.invoke()

                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        dismissLoader()
                        mInterstitialAd.show()
                    }
                }
                AppPreference.currentAdsCount = 0
            }
            else{
                AppPreference.currentAdsCount = AppPreference.currentAdsCount + 1
                // Runs inside the try, so an exception thrown by afterAdClick is caught and only
                // printed.
                afterAdClick()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun loadBannerAds(adContainer: FrameLayout) {
        try {
            // A new AdView is added on every call, so calling this twice on one container adds two
            // banners.
            val adView = AdView(this)
            adView.adSize = AdSize.SMART_BANNER
            adView.adUnitId = resources.getString(R.string.ADMOB_BANNER_ADS)
            adContainer.addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Only a successful load calls visible() on the container; a failed request
                    // leaves the container as it was.
                    adContainer.visible()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
