/*
 * Shows VolunteerEventBean items as item_home_event rows with a cover image, title, start time and
 * an activity-type tag. The adapter inflates rows and passes each position's bean to the inner
 * ViewHolder, which fills the views and forwards row taps to the caller's IOnItemClick. list is
 * read by index on each bind, so a caller that changes it must notify the adapter itself.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt

class HomeEventAdapter(
    var mContext: Context,
    var list: ArrayList<VolunteerEventBean>,
    var mIOnItemClick: IOnItemClick<VolunteerEventBean>
) : RecyclerView.Adapter<HomeEventAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_home_event, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Declared inner so binding can use the outer adapter's mContext for colors and its
     * mIOnItemClick callback; the four view lookups run once per holder, not once per bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivCover: RoundCornerImageView = itemView.findViewById(R.id.ivCover)
        private val tvTag: TextView = itemView.findViewById(R.id.tvTag)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)

        fun setView(position: Int, bean: VolunteerEventBean) {
            // A null or empty coverFile loads a local drawable instead of a URL; otherwise the
            // path is appended to BASE_IMAGE_URL, so coverFile "a.jpg" requests BASE_IMAGE_URL +
            // "a.jpg". Loading on every bind also replaces any image left over from a recycled
            // row.
            if (bean.coverFile.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.coverFile)
            }
            tvName.text = bean.title
            tvDate.text = bean.activityTimeStart
            // Types 1 to 5 each set their own label, text color and background; any other value
            // gets the same look as type 1, so the tag is always overwritten and a recycled row
            // never keeps an earlier item's styling.
            when (bean.activityType) {
                1 -> {
                    tvTag.text = "赛会服务"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_4590fd))
                    tvTag.setBackgroundResource(R.drawable.shape_so_333d8cfd_cor_2)
                }
                2 -> {
                    tvTag.text = "关爱服务"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_ff8000))
                    tvTag.setBackgroundResource(R.drawable.shape_so_33ff8000_cor_2)
                }
                3 -> {
                    tvTag.text = "城市运行服务"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_24d09f))
                    tvTag.setBackgroundResource(R.drawable.shape_so_3324d09fcor_2)
                }
                4 -> {
                    tvTag.text = "文化教育"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_4ac8fc))
                    tvTag.setBackgroundResource(R.drawable.shape_so_3345c6fc_cor_2)
                }
                5 -> {
                    tvTag.text = "应急教育服务"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_f27171))
                    tvTag.setBackgroundResource(R.drawable.shape_so_33f27171_cor_2)
                }
                else -> {
                    tvTag.text = "赛会服务"
                    tvTag.setTextColor(ColorExt.getColorExt(mContext, R.color.color_4590fd))
                    tvTag.setBackgroundResource(R.drawable.shape_so_333d8cfd_cor_2)
                }
            }
            // Reassigned on each bind so the listener reports the position and bean this holder
            // now shows, with action code 0.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }


    }

}
