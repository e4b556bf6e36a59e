/*
 * A generic RecyclerView adapter that keeps its items in one ArrayList and inflates one layout
 * resource per holder. A selector can swap that layout per view type, and a block can post-process
 * each inflated view. Binding is left to subclasses through onBind. Each holder wires the views
 * named by setClickableView to a single click callback. Mutators change the list, then notify the
 * adapter. Replacing and removing also refresh the empty view through the RecyclerView, which is
 * recorded only in onAttachedToRecyclerView. Filtering asks an OnFilterBind for a new list and
 * replaces the contents with it.
 */
package com.miravan.teluguvideosong.telugu.videosong.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.miravan.teluguvideosong.telugu.videosong.utill.checkIfEmpty

@Suppress("UNCHECKED_CAST")
abstract class BaseAdapter<T>(var layout: Int = 0) : RecyclerView.Adapter<BaseAdapter<T>.ViewHolder>(), Filterable {



    val vTAG = this::class.java.simpleName

    val list = ArrayList<T>()


    private var onCreateViewHolderBlock: ((View) -> View)? = null



    private var mOnLayoutSelector: OnLayoutSelector? = null






    /**
     * Null until the adapter is attached, so the empty-view checks before then are skipped.
     */
    private var mRecyclerView: RecyclerView? = null

    private var mOnFilterBind: OnFilterBind<in T>? = null
    var emptyView: View? = null

    abstract fun setClickableView(itemView: View): List<View>
    abstract fun onBind(view: View, position: Int, item: T, vararg payloads: List<Any>)
    open fun selectMyLayout(itemViewType: Int): Int? = null

    /**
     * Unlike addAll, this skips the empty-view check.
     */
    fun appendAll(dataList: Collection<T>) {

        list.addAll(dataList)

        notifyDataSetChanged()

    }

    fun addAll(dataList: Collection<T>) {

        list.clear()
        list.addAll(dataList)

        notifyDataSetChanged()

        mRecyclerView?.apply {
            checkIfEmpty(emptyView)
        }

    }


    /**
     * Keeps dataList items not found in secondList by equals; e.g. dataList [a, b, c] and
     * secondList [b] leave [a, c]. Duplicates in dataList stay.
     */
    fun addAllWithFilter(dataList: Collection<T>, secondList: Collection<T>) {

        list.clear()

        dataList.forEach {

            if (!secondList.contains(it))
                list.add(it)

        }

        notifyDataSetChanged()

        mRecyclerView?.apply {
            checkIfEmpty(emptyView)
        }

    }

    /**
     * Removes only the first equal item and redraws everything.
     */
    fun removeItem(item: T) {

        list.remove(item)
        notifyDataSetChanged()


        mRecyclerView?.apply {
            checkIfEmpty(emptyView)
        }

    }

    /**
     * After adding, the new item is the last, e.g. size 3 gives index 2.
     */
    fun addItem(item: T) {

        list.add(item)

        notifyItemInserted(list.size - 1)
    }

    /**
     * index must be within 0..list.size or ArrayList.add throws.
     */
    fun addItemAt(index: Int, item: T) {

        list.add(index, item)
        notifyItemInserted(index)

    }

    /**
     * Positions outside the list are ignored, e.g. position 2 on a two-item list does nothing.
     */
    fun removeItemAt(position: Int) {

        position.apply {
            if (this in 0 until list.size) {
                list.removeAt(this)
                notifyItemRemoved(this)
            }
        }

    }


    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                // Android runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the list is only changed in the latter.
                val filteredList = mOnFilterBind?.onFilter(constraint.toString()) as ArrayList<T>

                val results = FilterResults()
                results.values = filteredList
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

                results?.apply {
                    list.clear()
                    list.addAll(results.values as ArrayList<T>)
                    notifyDataSetChanged()
                }

            }
        }
    }

    override fun getItemCount(): Int {

        return list.size

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    inner class ViewHolder(val view: View, val context: Context) :
        RecyclerView.ViewHolder(view) {

        val bindView: View
            get() = view

        /**
         * Runs once per created holder, so clickable views are wired once rather than on every
         * bind.
         */
        init {

            val defaultList = setClickableView(view)


            defaultList.forEach {

                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read when the click happens, not when bound, so it
                        // follows later inserts and removals; an item being removed has none.
                        if (adapterPosition != RecyclerView.NO_POSITION)
                            onClickView?.invoke(view, adapterPosition, list[adapterPosition])
                    }
                })

            }


        }

    }


    /**
     * Clicks are ignored while this is null.
     */
    private var onClickView: ((itemView: View, position: Int, item: T) -> Unit)? = null

    fun setItemClickListener(onClickView: ((itemView: View, position: Int, item: T) -> Unit)) {

        this.onClickView = onClickView

    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        onBind(holder.bindView, position, list[position])

        onViewHolderBind(holder)
    }

    /**
     * Empty payloads fall back to the full two-argument bind. Otherwise the whole payload list
     * arrives as one vararg element.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads)
        else {

            onBind(holder.bindView, position, list[position], payloads)
            onViewHolderBind(holder)
        }

    }

    open fun onViewHolderBind(viewHolder: ViewHolder) {


    }


    /**
     * A chosen layout is stored in layout, so it stays for later view types whose selector returns
     * null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // A layout chosen by the selector replaces the current one
        val myLayout = mOnLayoutSelector?.selectLayout(viewType)
        if (myLayout != null)
            layout = myLayout



        var view = LayoutInflater.from(parent.context).inflate(layout, parent, false)


        if (onCreateViewHolderBlock != null) {
            // The block's return value replaces the inflated view entirely.
            view = onCreateViewHolderBlock?.invoke(view)!!
        }


        return ViewHolder(view, parent.context)

    }

    /**
     * The id is the position, so it follows the slot, not the item, after inserts or removals.
     */
    override fun getItemId(position: Int): Long {

        return position.toLong()

    }

    interface OnFilterBind<T> {

        fun onFilter(searchKey: String): ArrayList<in T>

    }

    /**
     * Must be set before filtering, as performFiltering casts the callback's result to a non-null
     * list.
     */
    fun setOnFilter(mOnFilterBind: OnFilterBind<in T>) {

        this.mOnFilterBind = mOnFilterBind

    }


    fun setOnCreateViewHolderBlock(block: (View) -> View) {
        onCreateViewHolderBlock = block
    }


    interface OnLayoutSelector {
        fun selectLayout(itemViewType: Int): Int?
    }

    fun setOnLayoutSelector(mOnLayoutSelector: OnLayoutSelector) {
        this.mOnLayoutSelector = mOnLayoutSelector
    }



}
