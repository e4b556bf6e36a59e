// Stand-in for the page indicator view (not served): one dot per item of the attached
// RecyclerView, the current one marked, following scrolls and data changes.
package com.chahinem.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var count = 0
        private set
    var selected = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun attachTo(recyclerView: RecyclerView) {
        val adapter = recyclerView.adapter ?: return
        val update = {
            count = adapter.itemCount
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val first = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
            if (first != RecyclerView.NO_POSITION) selected = first
            selected = selected.coerceIn(0, maxOf(count - 1, 0))
            invalidate()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
        })
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = update()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
        })
        update()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 4f
        val step = radius * 3
        val start = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = if (i == selected) Color.rgb(198, 40, 40) else Color.LTGRAY
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}
