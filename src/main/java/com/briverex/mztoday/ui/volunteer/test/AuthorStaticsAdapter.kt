/*
 * Shows a list of PoiItem places in a RecyclerView, one title per row from item_poi. Each bound
 * row reports taps to the IOnItemClick passed in, with the row's position and its PoiItem.
 */
package com.briverex.mztoday.ui.volunteer.test

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.briverex.mztoday.R

import pro.wt.mvplib.inner.IOnItemClick

/**
 * Reads the given list directly, so the row count and contents follow that list's current state.
 */
class AuthorStaticsAdapter(var list: ArrayList<PoiItem>, var mIOnItemClick: IOnItemClick<PoiItem>) : RecyclerView.Adapter<AuthorStaticsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_poi, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.setView(position, bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * Runs on every bind and replaces the row's click listener, so a recycled view reports its
         * newest position and item.
         */
        fun setView(position: Int, bean: PoiItem) {
            tvTitle.text = bean.title
            itemView.setOnClickListener {
                // The position is the one captured at bind time; the second argument is always 0.
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }

    }

}
