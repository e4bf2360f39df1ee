/*
 * Draws a row of FindsBean titles in which any entry whose select flag is true is larger, bold and
 * has its indicator image shown. onBindViewHolder passes each entry to the holder's setView. Taps
 * are forwarded to the IOnItemClick from the constructor. The adapter never changes select itself,
 * so the caller must update the beans and notify the adapter for the highlight to move.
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
import com.briverex.mztoday.bean.FindsBean
import java.util.ArrayList
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 首页便民服务
 */
class HomeServiceTitleAdapter(
    var list: ArrayList<FindsBean>,
    var mIOnItemClick: IOnItemClick<FindsBean>
) :
    RecyclerView.Adapter<HomeServiceTitleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_common_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private var ivIndicator: ImageView = itemView.findViewById(R.id.ivIndicator)

        fun setView(position: Int, bean: FindsBean) {
            tvTitle.text = bean.navigationName
            // Every style property is set in both branches because holders are recycled; otherwise
            // a holder last bound to a selected entry would keep its bold 18 sp text when reused.
            // Selected titles are 18 sp and the others 14 sp.
            tvTitle.isSelected = bean.select
            tvTitle.textSize = if (bean.select) 18f else 14f
            tvTitle.typeface = if (bean.select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // GONE rather than INVISIBLE, so unselected items reserve no space for the indicator.
            ivIndicator.visibility = if (bean.select) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
