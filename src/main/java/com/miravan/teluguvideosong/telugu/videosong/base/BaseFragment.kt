/*
 * Shared base for fragments that run RxJava network calls with a blocking loader, error banners
 * and interstitial ads spaced by a click count. callApi checks connectivity, raises an in-flight
 * counter and moves the observable's work onto the io scheduler with results on the main thread.
 * The caller subscribes and then reports back once through onResponseSuccess or onResponseFailure,
 * which lower the counter and hide the loader at zero. onCreate must run before any of these,
 * since it builds the loader, Gson and the disposable container.
 */
package com.miravan.teluguvideosong.telugu.videosong.base

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.irozon.sneaker.Sneaker
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.service.RequestInterface
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.AppLogger
import com.miravan.teluguvideosong.telugu.videosong.utill.AppPreference
import com.miravan.teluguvideosong.telugu.videosong.utill.ProgressBarUtill

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

abstract class BaseFragment : Fragment() {

    val TAG = javaClass.simpleName

    lateinit var compositeDisposable: CompositeDisposable

    val requestInterface by lazy { RequestInterface.getInstance() }

    private lateinit var progressBar: ProgressBarUtill

    lateinit var gson: Gson

    /**
     * Counts calls let through by callApi that have not yet reported back; the loader stays up
     * while it is above zero.
     */
    private var noOfApiCall = 0
    private var noOfInterNetDialog = 0

    /**
     * When offline this returns null without touching the counter, so the caller must not
     * subscribe and must not report a result. Otherwise the caller subscribes to the returned
     * observable.
     */
    fun <T> callApi(
        observable: Observable<T>,
        isShowLoader: Boolean
    ): Observable<T>? {

        // Only the first offline attempt shows the dialog
        if (!AppGlobal.isNetworkAvailable(context!!)) {
            if (++noOfInterNetDialog == 1) AppGlobal.showInternetNotAvailableDialog(context!!)
            return null
        }

        noOfApiCall++
        if (noOfApiCall == 1 && isShowLoader) showLoader(false)

        return observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    private fun dismissLoader() {
        progressBar.dismiss()
    }

    /**
     * Only the ad path passes true, which lets the back key dismiss the dialog but not a touch
     * outside it.
     */
    private fun showLoader(isCancelable: Boolean) {
        if (isCancelable) {
            progressBar.setCancelable(isCancelable)
            progressBar.setCanceledOnTouchOutside(false)
        }
        progressBar.run()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gson = Gson()
        compositeDisposable = CompositeDisposable()
        progressBar = ProgressBarUtill(activity!!)
    }

    fun onNextClickWithAd(afterAdClick: () -> Unit) {

        try {
            // Show an interstitial once enough clicks have been counted, otherwise just count this one
            if (AppPreference.currentAdsCount >= AppPreference.totalAdsCount) {

                showLoader(true)

                val interstitialAd = InterstitialAd(context)
                interstitialAd.adUnitId = getString(R.string.ADMOB_INTERSTITIAL_ADS)
                interstitialAd.loadAd(AdRequest.Builder().build())

                interstitialAd.adListener = object : AdListener() {

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        dismissLoader()
                        interstitialAd.show()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        // The follow-up action runs only after the ad is closed or fails to load,
                        // never while it is on screen.
                        afterAdClick()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)

                        dismissLoader()
                        afterAdClick()
                    }

                }
                // The reset happens as soon as loading starts, so a failed load still restarts the
                // spacing.
                AppPreference.currentAdsCount = 0
            } else {
                AppPreference.currentAdsCount = AppPreference.currentAdsCount + 1
                afterAdClick()
            }

        } catch (e: Exception) {
            // Exceptions are only printed, so afterAdClick may not run at all in that case.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls in flight go on through a pause and are cancelled only when the fragment is gone.
        compositeDisposable.dispose()

    }

    fun onResponseFailure(it: Throwable) {

        // As in onResponseSuccess, the loader is hidden once no call is left in flight.
        noOfApiCall--

        if (noOfApiCall == 0) dismissLoader()

        AppLogger.e(TAG, "onResponseFailure: => ${it.message}")
        // activity!! throws if the fragment is detached when the error arrives.
        sneakError(activity!!, it.message.toString())

        if (it is HttpException) {
            AppLogger.d(TAG, "onResponseCode: ${it.code()}")
        }
    }

    fun onResponseSuccess(isShowLoader: Boolean) {

        noOfApiCall--

        if (noOfApiCall == 0) dismissLoader()

    }

    fun sneakError(context: Context, message: String) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        Sneaker.with(context as Activity)
            .setTitle("Oops !!!")
            .setMessage(message)
            .sneakError()
    }

    fun sneakSuccess(context: Context, message: String) {
        Sneaker.with(context as Activity)
            .setTitle("Success")
            .setMessage(message)
            .sneakSuccess()
    }
}
