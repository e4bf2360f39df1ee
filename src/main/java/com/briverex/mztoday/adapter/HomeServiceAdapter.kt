/*
 * Shows each FindsChildBean as a tile with its navigationName and a remote icon, and passes taps
 * to the IOnItemClick given in the constructor. RecyclerView calls onCreateViewHolder to inflate
 * item_home_service. It then calls onBindViewHolder, which hands the list entry at that position
 * to the holder's setView. getItemCount keeps the row count equal to list.size.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.FindsChildBean
import com.briverex.mztoday.constants.HttpConstants
import java.util.ArrayList
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 首页便民服务
 */
class HomeServiceAdapter(
    var list: ArrayList<FindsChildBean>,
    var mIOnItemClick: IOnItemClick<FindsChildBean>
) :
    RecyclerView.Adapter<HomeServiceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_service, parent, false)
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
        private var ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)

        fun setView(position: Int, bean: FindsChildBean) {
            tvTitle.text = bean.navigationName
            // The icon URL is HttpConstants.BASE_IMAGE_URL with navigationIcon appended directly,
            // with no separator added, so any slash between them must come from one of the two
            // parts.
            ivIcon.load(HttpConstants.BASE_IMAGE_URL + bean.navigationIcon)

            // The listener is replaced on every bind, so a recycled holder reports the position
            // and bean from its latest bind.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
