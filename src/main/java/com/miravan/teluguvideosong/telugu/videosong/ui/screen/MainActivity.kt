/*
 * Swaps one of four fragments into flMainContainer from the tab buttons, building a new fragment
 * on every click and replacing whatever was there, so a tab keeps no state between visits.
 */
package com.miravan.teluguvideosong.telugu.videosong.ui.screen

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.miravan.teluguvideosong.telugu.videosong.R
import com.miravan.teluguvideosong.telugu.videosong.base.BaseActivity
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.FavouriteVideosFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.HomeVideoListFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.OurAppsFragment
import com.miravan.teluguvideosong.telugu.videosong.ui.fragment.PopularVideosFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Hosts the four tabs: Home, Popular, Favourites and Our apps.
 */
class MainActivity : BaseActivity() {

  override fun layoutId(): Int {
    return R.layout.activity_main
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    btnHome.setOnClickListener { showTab(HomeVideoListFragment.newInstance()) }
    btnPopular.setOnClickListener { showTab(PopularVideosFragment.newInstance()) }
    btnFavourites.setOnClickListener { showTab(FavouriteVideosFragment.newInstance()) }
    btnOurApps.setOnClickListener { showTab(OurAppsFragment.newInstance()) }
    // Only on a fresh start, because after recreation the fragment manager restores the fragment
    // that was showing, and adding Home again would replace it.
    if (savedInstanceState == null) showTab(HomeVideoListFragment.newInstance())
  }

  private fun showTab(fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(R.id.flMainContainer, fragment).commit()
  }
}
