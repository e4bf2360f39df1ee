/*
 * Binds a list of image path strings to rounded image cells. Each cell loads the base image URL
 * joined with its path, or shows a fixed drawable when the path is empty. Every bound cell reports
 * taps to the supplied callback with its position, a constant 0 and the path string. Items are
 * read from the list by position, so whoever changes the list must notify the adapter.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.constants.HttpConstants
import pro.wt.mvplib.inner.IOnItemClick

class EventBannerAdapter2(var mContext: Context, var list: ArrayList<String>,var mIOnItemClick: IOnItemClick<String>) :
    RecyclerView.Adapter<EventBannerAdapter2.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val ivCover: RoundCornerImageView = itemView.findViewById(R.id.ivCover)

        fun setView(position: Int, bean: String) {
            // An empty path shows the placeholder shape instead of loading an image
            if (bean.isNullOrEmpty()){
                ivCover.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            }else{
                // The path is appended with no separator, so a path such as a.png produces
                // BASE_IMAGE_URL followed directly by a.png; any slash has to come from one of the
                // two parts.
                ivCover.load(HttpConstants.BASE_IMAGE_URL + bean)
            }
            // The listener is replaced on every bind, so a recycled cell reports the position and
            // path of its latest binding; that position is the bind-time value, not the adapter
            // position at click time.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mIOnItemClick.onItemClick(position,0,bean)
                }
            })
        }

    }
}
