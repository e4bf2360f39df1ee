/*
 * Lists title and value pairs in a RecyclerView, one cell per CommonValueBean in list, and passes
 * each tap back through the click callback with action code 0 and the tapped bean.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.CommonValueBean
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 通用指标Adapter
 */
class CommonIndicatorAdapter(
    var list: ArrayList<CommonValueBean>,
    var mIOnItemClick: IOnItemClick<CommonValueBean>
) : RecyclerView.Adapter<CommonIndicatorAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvValue = itemView.findViewById<TextView>(R.id.tvValue)

        fun setView(position: Int, bean: CommonValueBean) {
            tvTitle.text = bean.title
            tvValue.text = bean.value
            // The lambda captures this bind's position and bean, and is replaced on each rebind of
            // the holder.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_common_value, parent, false)
        )
    }

    /**
     * Position indexes list directly, so list must change only with a matching notify call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
