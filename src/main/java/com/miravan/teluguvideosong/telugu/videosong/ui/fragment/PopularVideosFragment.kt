/*
 * Lists popular videos vertically and opens the player for the one tapped. onViewCreated builds
 * the adapter, attaches it with tvNoCategoryAvailable as the empty view, registers the tap
 * handler, and then requests the videos. A 200 response fills the adapter. A tap goes through
 * onNextClickWithAd before VideoPlayActivity is started with the chosen song and up to twenty
 * listed songs as related videos.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseFragment
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponses
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.service.getDashBoardHashMap
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideosAdapter
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoPlayActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.plusAssign
import com.miravan.teluguvideosong.telugu.videosong.utill.setAdapter

import kotlin.collections.take

import kotlinx.android.synthetic.main.fragment_category.view.*

import org.jetbrains.anko.startActivity

class PopularVideosFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in onViewCreated before the request, so the response callback can add to it.
     */
    lateinit var popularVideosAdapter: VideosAdapter

    companion object {
        /**
         * Creates a new instance of this fragment.
         */
        fun newInstance() = PopularVideosFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            popularVideosAdapter = VideosAdapter(requireContext())
            requireView().rvCategory.setHasFixedSize(true)
            requireView().rvCategory.layoutManager = LinearLayoutManager(requireContext())
            // tvNoCategoryAvailable is passed with the adapter, so setAdapter can use it while the
            // list has no entries.
            requireView().rvCategory.setAdapter(popularVideosAdapter, requireView().tvNoCategoryAvailable)

            popularVideosAdapter.setItemClickListener { _, _, songlist ->
                onNextClickWithAd {
                    // The related list is capped at twenty. With 35 items only the first 20 are
                    // sent, and with 12 the whole list is sent.
                    context!!.startActivity<VideoPlayActivity>("EXTRA_VIDEO_DATA" to songlist, "EXTRA_RELEATED_VIDEO" to if (popularVideosAdapter.itemCount <= 20) popularVideosAdapter.list else popularVideosAdapter.list.take(20))
                }
            }

            initializeView()
            clickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clickListener() {}

    private fun getVideoCategory() {
        // The ?.let adds to compositeDisposable only when callApi returned something to subscribe
        // to.
        callApi(requestInterface.getPopularVideos(getDashBoardHashMap()), true)?.subscribe({
            onCategoryResponseSuccess(it)
        }, {
            onResponseFailure(it)
        })?.let { compositeDisposable += it }
    }

    private fun initializeView() {
        try {
            getVideoCategory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onResponseSuccess(true) runs for every status, but any status other than 200 leaves the list
     * unchanged.
     */
    private fun onCategoryResponseSuccess(resp: CommonResponses<Songlist>) {
        onResponseSuccess(true)
        if (resp.status == 200)
            popularVideosAdapter.addAll(resp.data)
    }

    override fun onClick(v: View) {
    }
}
