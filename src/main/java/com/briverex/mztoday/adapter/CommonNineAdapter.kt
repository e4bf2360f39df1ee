/*
 * Shows a list of CommonNineBean items as cells with an icon above a title, and passes taps to the
 * caller's IOnItemClick. onCreateViewHolder inflates item_common_nine. onBindViewHolder takes the
 * bean at the bound position and hands it to ViewHolder.setView, which fills the cell and sets its
 * click listener.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.CommonNineBean

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

/**
 * mContext is kept because setView needs it to resolve icon drawables. The list is read directly,
 * so the adapter must be notified after the list changes before the view shows the change.
 */
class CommonNineAdapter(
    var mContext: Context,
    var list: ArrayList<CommonNineBean>,
    var mIOnItemClick: IOnItemClick<CommonNineBean>
) : RecyclerView.Adapter<CommonNineAdapter.ViewHolder>() {

    inner class ViewHolder : RecyclerView.ViewHolder {

        private var tvTitle: TextView

        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }

        fun setView(position: Int, bean: CommonNineBean) {
            tvTitle.text = bean.title
            // Puts the icon in the top slot, above the text, at its intrinsic size; an invalid
            // iconRes makes ContextCompat.getDrawable throw.
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mContext, bean.iconRes), null, null
            )
            // The listener is replaced on every bind, so a recycled view reports the position and
            // bean from its latest bind. The second argument is always 0 here.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_common_nine, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.setView(position, data)
    }

}
