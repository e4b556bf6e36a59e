/*
 * Builds the home screen, made of a vertical dashboard list above a horizontal, page-snapping
 * promo banner slider that advances by itself. onViewCreated calls initializeView, which sets up
 * both RecyclerViews and their adapters and then requests dashboard data. The request's
 * subscription is kept in compositeDisposable. On success, dashboard sections and banners go into
 * the two adapters, the page indicator is attached, and a Timer starts auto-scrolling the slider.
 * onDestroyView cancels that timer.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseFragment
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponse
import com.miravan.teluguvideosong.telugu.videosong.model.DashBoardData
import com.miravan.teluguvideosong.telugu.videosong.service.getDashBoardHashMap
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.DashBoardAdapter
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.SliderPagerAdapter
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign

import kotlinx.android.synthetic.main.fragment_video_list.*

import java.util.Timer
import java.util.TimerTask

class HomeVideoListFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): HomeVideoListFragment {
            return HomeVideoListFragment()
        }
    }

    private fun clickListener() {
    }


    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    lateinit var dashBoardAdapter: DashBoardAdapter
    lateinit var sliderPagerAdapter: SliderPagerAdapter
    /**
     * Null until the first successful dashboard response; kept so onDestroyView can stop the
     * timer.
     */
    private var sliderTimer: Timer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            initializeView()
            clickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun getDashBardData() {
        // The safe call skips subscribing when callApi returns null.
        compositeDisposable += callApi(requestInterface.getDashBoard(getDashBoardHashMap()), true)
            ?.subscribe({ dashBoardResp ->
                onResponseSuccess(true)
                // Runs after onResponseSuccess, so the success handling in the base class comes
                // before the adapters are filled.
                getDashBoardSuccess(dashBoardResp)
            }, { err ->
                onResponseFailure(err)
            })
    }

    private fun getDashBoardSuccess(dashBoardResp: CommonResponse<DashBoardData>) {
        try {
            dashBoardAdapter.addAll(dashBoardResp.data.Dashboard)
            sliderPagerAdapter.addAll(dashBoardResp.data.banner)
            // Attached only after the banners are loaded, so the indicator reflects the filled
            // slider.
            piSliderIndicator.attachTo(rvPromoSlider)
            startSlider()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initializeView() {

        try {
            recycler_view_dashboard.layoutManager = LinearLayoutManager(context!!)
            dashBoardAdapter = DashBoardAdapter(context!!)
            recycler_view_dashboard.adapter = dashBoardAdapter



            // A horizontal, non-reversed layout places the banners side by side for paging.
            rvPromoSlider.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
            sliderPagerAdapter = SliderPagerAdapter()
            rvPromoSlider.adapter = sliderPagerAdapter
            // Makes each scroll settle on exactly one banner, as a pager would.
            PagerSnapHelper().attachToRecyclerView(rvPromoSlider)

            // The data request is last, so both adapters exist before a response can reach
            // getDashBoardSuccess.
            getDashBardData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Advances the promo slider every 2 seconds, wrapping back to the first banner
    private fun startSlider() {

        // The timer runs on its own background thread, starts at once and fires every 2000 ms
        // until the view is destroyed.
        Timer().also { sliderTimer = it }.schedule(object : TimerTask() {
            // Kept inside the task, so it persists between runs of the timer.
            var position = 0
            override fun run() {
                // With 3 banners the runs scroll to 1, 2, 0, 1 and so on. With 1 banner the
                // position stays 0.
                if (position == sliderPagerAdapter.itemCount - 1) {
                    position = 0
                } else {
                    position += 1
                }
                // The slider is moved on the main thread; once the view is gone there is none left.
                activity?.runOnUiThread { rvPromoSlider?.smoothScrollToPosition(position) }
            }
        }, 0, 2000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further runs of the slider task on the timer's thread.
        sliderTimer?.cancel()
    }
}
