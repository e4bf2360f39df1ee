/*
 * Renders CommonValueBean items as rows that pair a title with a value, and sends taps to an
 * IOnItemClick<CommonValueBean>. onCreateViewHolder inflates item_common_value, and the ViewHolder
 * caches the row's two TextViews. onBindViewHolder takes the bean at the given position and passes
 * it to setView, which writes both texts and attaches the listener.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.CommonValueBean

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class CommonValueAdapter(
    var list: ArrayList<CommonValueBean>,
    var mIOnItemClick: IOnItemClick<CommonValueBean>
) : RecyclerView.Adapter<CommonValueAdapter.ViewHolder>() {

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var tvValue: TextView
        private var tvTitle: TextView

        /**
         * findViewById runs once per holder rather than on every bind, so recycled rows reuse the
         * views already found.
         */
        constructor(itemView: View) : super(itemView) {
            tvValue = itemView.findViewById(R.id.tvValue)
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }

        fun setView(position: Int, bean: CommonValueBean) {
            tvTitle.text = bean.title
            tvValue.text = bean.value
            // The listener is set again on each bind, so it carries this row's current bean. The
            // action code is fixed at 0 because the whole row is the only tap target.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_common_value, parent, false)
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
