/*
 * These extension helpers show or hide an empty placeholder view based on a RecyclerView adapter's
 * item count, add nullable disposables, and set visibility. setAdapter ties them together. It
 * registers an observer that reruns checkIfEmpty on each content change and stores that observer
 * in the list's tag. The next call then unregisters it from the previous adapter.
 */
package com.miravan.teluguvideosong.telugu.videosong.utill

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.miravan.teluguvideosong.telugu.videosong.base.BaseAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun RecyclerView.checkIfEmpty(emptyView: View?) {
    // Does nothing when either the placeholder or the adapter is null.
    if (emptyView != null && this.adapter != null) {
        // With itemCount 0 the placeholder shows and the list hides; with 3 items the list shows
        // and the placeholder hides.
        val emptyViewVisible = adapter?.itemCount == 0
        emptyView.isVisible = emptyViewVisible
        isVisible = !emptyViewVisible
    }
}

fun RecyclerView.checkIfEmpty(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>, emptyView: View) {
    val emptyViewVisible = adapter.itemCount == 0
    emptyView.isVisible = emptyViewVisible
    isVisible = !emptyViewVisible
}

/**
 * A null disposable is ignored, so disposables += maybeNull needs no check.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable?) {
    disposable?.let { this.add(it) }
}


fun View.visible(){
    visibility = View.VISIBLE
}
fun View.gone(){
    visibility = View.GONE
}

fun RecyclerView.setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>, emptyView: View) {
    // Moves are not observed; they leave the item count unchanged, so they cannot change which
    // view is visible.
    val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkIfEmpty(adapter, emptyView)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            checkIfEmpty(adapter, emptyView)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkIfEmpty(adapter, emptyView)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkIfEmpty(adapter, emptyView)
        }
    }
    val oldAdapter = getAdapter()
    // The observer of an earlier call is kept in the list's tag, so it leaves the old adapter.
    (tag as? RecyclerView.AdapterDataObserver)?.let { oldAdapter?.unregisterAdapterDataObserver(it) }
    setAdapter(adapter)
    (adapter as? BaseAdapter<*>)?.emptyView = emptyView
    adapter.registerAdapterDataObserver(observer)
    // This replaces any other value in tag.
    tag = observer
    // The initial check sets the right visibility before any change event arrives.
    checkIfEmpty(adapter, emptyView)
}
