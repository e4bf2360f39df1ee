/*
 * Renders each PhotoEventBean as a row from the same item_photo_event layout the child adapter
 * uses. Taps on a row go to mIOnItemClick with action code 0 and the bean. Unlike child rows, the
 * selected row also gets a white background and every other row a transparent one. The background
 * is set on every bind, so a recycled row never keeps an old highlight.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PhotoEventBean

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorUtil

class PhotoEventParentAdapter(
    var list: ArrayList<PhotoEventBean>,
    var mIOnItemClick: IOnItemClick<PhotoEventBean>
) :
    RecyclerView.Adapter<PhotoEventParentAdapter.ViewHolder>() {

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
        fun setView(realPosition: Int, bean: PhotoEventBean) {
            tvTitle.text = bean.name
            tvTitle.isSelected = bean.select
            // setBackgroundColor needs a colour value rather than a resource id, so the chosen id
            // is resolved through ColorUtil first.
            tvTitle.setBackgroundColor(ColorUtil.getInstance().getColor(
                if (bean.select) R.color.white else R.color.transparent
            ))
            // The listener captures the position and bean from this bind, and the next bind of the
            // holder replaces it.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(realPosition, 0, bean) }
        }
    }
}
