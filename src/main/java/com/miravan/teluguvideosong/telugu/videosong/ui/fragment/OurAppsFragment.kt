/*
 * Shows promoted apps in two lists: a horizontal, page-snapping carousel of the first five entries
 * and a three-column grid. onViewCreated sets up the grid and requests the promotion list. On a
 * 200 status, the response builds the carousel, hands the grid the full list along with the
 * carousel's items, and starts a timer that scrolls the carousel every two seconds. The timer is
 * kept in sliderTimer so onDestroyView can cancel it, and setup exceptions are caught and printed
 * rather than thrown.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseFragment
import com.miravan.teluguvideosong.telugu.videosong.model.PromotionData
import com.miravan.teluguvideosong.telugu.videosong.model.SplashResponse
import com.miravan.teluguvideosong.telugu.videosong.service.getPromoHashMap
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.PromotionAdapter
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.TrendingAppAdapter
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign

import java.util.Timer
import java.util.TimerTask

import kotlin.collections.take

import kotlinx.android.synthetic.main.fragment_our_apps.*
import kotlinx.android.synthetic.main.fragment_our_apps.view.*

class OurAppsFragment : BaseFragment(), View.OnClickListener {

    // Created in initializeView before the request is sent, so setRandomAdapter can add to it when
    // the response arrives.
    lateinit var promotionAdapter: PromotionAdapter
    // Assigned only in setRandomAdapter; the slider reads its itemCount, so startSlider must run
    // after this is set.
    lateinit var trendingAdapter: TrendingAppAdapter
    // Package name passed to AppGlobal.openPromoApp when cvTrending is clicked; it starts empty.
    var trendingPackageName = ""
    // Null until startSlider runs.
    private var sliderTimer: Timer? = null

    companion object {

        /**
         * Creates a new instance of this fragment.
         */
        fun newInstance() = OurAppsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_our_apps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initializeView runs before clickListener, and an exception in either is printed instead
        // of crashing the fragment.
        try {
            initializeView()
            clickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clickListener() {
        try {
            clNetworkContainer.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // onResponseSuccess(true) is called for every response; only status 200 builds the lists, and
    // any other status shows resp.msg through sneakError.
    private fun getPromoAppSuccess(resp: SplashResponse<PromotionData>) {
        onResponseSuccess(true)
        if (resp.status == 200) {
            setRandomAdapter(resp.splash)
        } else {
            sneakError(context!!, resp.msg)
        }
    }

    private fun getPromoApps() {
        // If callApi returns null, the ?. skips subscribing, so neither callback runs.
        compositeDisposable += callApi(requestInterface.getPromotion(getPromoHashMap(requireContext())), true)?.subscribe({
            getPromoAppSuccess(it)
        }, {
            onResponseFailure(it)
        })
    }

    private fun initializeView() {
        try {
            requireView().rvOurAppsList.layoutManager = GridLayoutManager(requireContext(), 3)
            promotionAdapter = PromotionAdapter()
            requireView().rvOurAppsList.adapter = promotionAdapter
            getPromoApps()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRandomAdapter(promoAppList: List<PromotionData>) {
        try {
            val deviceWidth = AppGlobal.getDeviceWidth(context!!).toDouble()
            // Each carousel item is 90% of the device width, e.g. 1080 px gives (1080 *
            // 0.9).toInt() = 972 px.
            trendingAdapter = TrendingAppAdapter((deviceWidth * 0.9).toInt())
            requireView().rvTrendingApps.apply {
                layoutManager =
                    LinearLayoutManager(requireView().rvTrendingApps.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = trendingAdapter
            }
            // At most five items go to the carousel; a list of three gives three, and an empty
            // list gives an empty carousel.
            trendingAdapter.addAll(promoAppList.take(5))
            // Makes a fling stop on a single item, so each carousel entry is shown like a page.
            PagerSnapHelper().attachToRecyclerView(requireView().rvTrendingApps)
            // Reads trendingAdapter.list after addAll, so the grid receives the items that are now
            // in the carousel.
            promotionAdapter.addAllWithFilter(promoAppList, trendingAdapter.list)
            // Started last, once the carousel holds its items.
            startSlider()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Advances the trending list every 2 seconds, wrapping back to the first item
    private fun startSlider() {
        // Captured by the TimerTask, so the value persists between runs.
        var position = 0
        Timer().also { sliderTimer = it }.schedule(object : TimerTask() {
            override fun run() {
                // With five items the positions go 1, 2, 3, 4, 0, 1, and so on. The first run
                // fires immediately and moves to item 1.
                position = if (position == trendingAdapter.itemCount - 1) 0 else position + 1
                // The timer runs on its own background thread, so the list is moved on the main
                // thread; the timer stops when the view is destroyed.
                activity?.runOnUiThread { view?.rvTrendingApps?.smoothScrollToPosition(position) }
            }
        }, 0, 2000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops further runs. A run already under way reaches the list through view?.,
        // so it does nothing once the view is gone.
        sliderTimer?.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only cvTrending is handled; clicks from other views are ignored.
            R.id.cvTrending -> AppGlobal.openPromoApp(this.context!!, trendingPackageName)
        }
    }
}
