/*
 * Shows each PhotoEventChildBean as a one-line selectable row inflated from item_photo_event. Taps
 * on the whole row go to mIOnItemClick with action code 0 and the bean. The highlight comes only
 * from the bean's select flag, so it moves only when select changes and the row is bound again.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PhotoEventChildBean

import pro.wt.mvplib.inner.IOnItemClick

class PhotoEventChildAdapter(
    var list: ArrayList<PhotoEventChildBean>,
    var mIOnItemClick: IOnItemClick<PhotoEventChildBean>
) :
    RecyclerView.Adapter<PhotoEventChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_photo_event, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        fun setView(realPosition: Int, bean: PhotoEventChildBean) {
            tvTitle.text = bean.name
            // isSelected feeds the layout's selected-state styling. The adapter keeps no selection
            // state of its own, so the bean's select flag is the only source.
            tvTitle.isSelected = bean.select
            itemView.setOnClickListener { mIOnItemClick.onItemClick(realPosition, 0, bean) }
        }
    }
}
