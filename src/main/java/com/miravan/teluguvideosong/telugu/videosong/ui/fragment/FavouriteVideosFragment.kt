/*
 * Shows the user's favourite videos in a vertical list and opens the player for a tapped one.
 * onCreateView inflates the layout, onViewCreated builds the adapter and attaches it to the
 * RecyclerView together with the empty-state text view, and onResume loads AppGlobal's stored
 * favourites into that adapter. Because onResume follows onViewCreated in the fragment lifecycle,
 * the lateinit adapter is set before it is filled. A tap passes through onNextClickWithAd before
 * VideoPlayActivity is started with the chosen item and a related list.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.adapter.VideosAdapter
import com.miravan.teluguvideosong.telugu.videosong.ui.screen.VideoPlayActivity
import com.miravan.teluguvideosong.telugu.videosong.utill.AppGlobal
import com.miravan.teluguvideosong.telugu.videosong.utill.setAdapter

import kotlinx.android.synthetic.main.fragment_favourite.*

import org.jetbrains.anko.internals.AnkoInternals

class FavouriteVideosFragment : BaseFragment(), View.OnClickListener {

    private fun clickListener() {
    }

    private fun getFavouriteVideos() {
        // Runs on every resume, so each return to this screen replaces the list with the current
        // favourites.
        favouriteVideosAdapter.addAll(AppGlobal.getAllFavourite())
    }

    companion object {
        /**
         * Takes no arguments, so the fragment is created without a Bundle.
         */
        fun newInstance(): FavouriteVideosFragment {
            return FavouriteVideosFragment()
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favouriteVideosAdapter: VideosAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favourite, container, false)
    }

    override fun onResume() {
        super.onResume()
        getFavouriteVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {

            // The !! throws if the fragment is not attached to a context at this point.
            favouriteVideosAdapter = VideosAdapter(context!!)
            rvFavourite.setHasFixedSize(true)
            rvFavourite.layoutManager = LinearLayoutManager(context!!)
            rvFavourite.setAdapter(favouriteVideosAdapter, tvNoFavouriteAvailable)

            // Only the tapped item is used. With 35 favourites the player gets the first 20 as
            // related videos, and with 12 it gets all 12.
            favouriteVideosAdapter.setItemClickListener { _, _, item ->

                onNextClickWithAd {
                    // Related videos are capped at the first 20 favourites
                    AnkoInternals.internalStartActivity(
                        context!!,
                        VideoPlayActivity::class.java,
                        arrayOf(
                            "EXTRA_VIDEO_DATA" to item,
                            "EXTRA_RELEATED_VIDEO" to if (favouriteVideosAdapter.itemCount <= 20) favouriteVideosAdapter.list else favouriteVideosAdapter.list.take(
                                20
                            )
                        )
                    )
                }
            }

            clickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
