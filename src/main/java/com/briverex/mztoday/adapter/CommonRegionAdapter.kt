/*
 * Lists plain strings in a RecyclerView, one item_common_region row per string, and reports taps
 * through an IOnItemClick<String>. onBindViewHolder indexes the list by position and passes the
 * string to ViewHolder.setView, which sets the text and the listener.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class CommonRegionAdapter(var list: ArrayList<String>, var mIOnItemClick: IOnItemClick<String>) :
    RecyclerView.Adapter<CommonRegionAdapter.ViewHolder>() {

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var tvTitle: TextView

        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }

        fun setView(position: Int, bean: String) {
            tvTitle.text = bean
            // Each bind replaces the row's listener, so a tap reports the position and string from
            // the latest bind, with 0 as the fixed second argument.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_common_region, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The count reads the live list, so edits to it appear only after the adapter is notified.
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.setView(position, data)
    }

}
