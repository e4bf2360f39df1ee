/*
 * Draws a list of selectable titles where each bean's select flag decides the look: a selected
 * title gets selected state, bold type and a visible indicator, the rest normal type with the
 * indicator removed. The adapter only reflects select; a tap goes back through the callback with
 * code 0, so the caller must update the flags and refresh the list to move the selection.
 */
package com.briverex.mztoday.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.CommonIndexBean
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 通用指标Adapter
 */
class CommonIndexAdapter(
    var list: ArrayList<CommonIndexBean>,
    var mIOnItemClick: IOnItemClick<CommonIndexBean>
) : RecyclerView.Adapter<CommonIndexAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val ivIndicator = itemView.findViewById<ImageView>(R.id.ivIndicator)

        fun setView(position: Int, bean: CommonIndexBean) {
            tvTitle.text = bean.title
            // isSelected drives any state-list colour or drawable set on tvTitle in the layout.
            tvTitle.isSelected = bean.select

            // Both branches are assigned because holders are recycled; setting only the bold case
            // would leave a reused holder bold.
            tvTitle.typeface = if (bean.select)
                Typeface.DEFAULT_BOLD else
                Typeface.DEFAULT

            // GONE rather than INVISIBLE, so unselected cells keep no room for the indicator.
            ivIndicator.visibility = if (bean.select) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_common_index, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
