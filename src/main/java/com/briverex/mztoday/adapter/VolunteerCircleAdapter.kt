/*
 * Binds VolunteerCiecleBean items to RecyclerView rows and picks one of two layouts by whether an
 * item has a cover file. getItemViewType and onBindViewHolder both read list by position, and
 * onCreateViewHolder inflates the layout for the returned type. Each ViewHolder then fills its
 * views and reports taps to the shared IOnItemClick.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.DateUtils

// 志愿圈子
class VolunteerCircleAdapter(
    var list: ArrayList<VolunteerCiecleBean>,
    var mIOnItemClick: IOnItemClick<VolunteerCiecleBean>
) : RecyclerView.Adapter<VolunteerCircleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    if (viewType == 0) R.layout.item_volunteer_circle else R.layout.item_volunteer_circle2,
                    parent,
                    false
                )
        )
    }

    override fun getItemViewType(position: Int): Int {
        // A null or empty coverFile gives type 1 and anything else gives 0. onCreateViewHolder
        // maps 0 to item_volunteer_circle and any other type to item_volunteer_circle2, so the two
        // methods must change together.
        return if (list[position].coverFile.isNullOrEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // The layout without a cover has no image view
        private var ivCover: RoundCornerImageView? = null
        private lateinit var tvName: TextView
        private lateinit var tvDate: TextView


        init {
            // findViewById gives null when the inflated layout lacks this id, so ivCover is only
            // used through the ?. operator.
            ivCover = itemView.findViewById(R.id.ivCover)
            tvName = itemView.findViewById(R.id.tvName)
            tvDate = itemView.findViewById(R.id.tvDate)
        }

        fun setView(position: Int, bean: VolunteerCiecleBean) {

            if (bean.coverFile.isNullOrEmpty()) {
                // Visibility is set in both branches on every bind, so a recycled holder never
                // keeps the previous bean's cover state.
                ivCover?.visibility = View.GONE
            } else {
                ivCover?.visibility = View.VISIBLE
                // The URL is HttpConstants.BASE_IMAGE_URL followed directly by coverFile, with no
                // separator added here.
                ivCover?.load(HttpConstants.BASE_IMAGE_URL + bean.coverFile)
            }

            tvName.text = bean.title
            // The text is the DateUtils.formatDateStr result for createTime with these two
            // patterns, then two spaces and bean.name.
            tvDate.text = "${
                DateUtils.formatDateStr(
                    bean.createTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd"
                )
            }  ${bean.name}"

            itemView.setOnClickListener {
                // Reports the position captured at bind time, a fixed 0 and the bean.
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
