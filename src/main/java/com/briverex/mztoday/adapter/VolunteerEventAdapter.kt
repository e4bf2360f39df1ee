/*
 * Shows VolunteerEventBean items as item_volunteer_event rows in a RecyclerView. onBindViewHolder
 * passes the bean at each position of list to ViewHolder.setView. setView writes the cover, title,
 * sponsor, counts, deadline and type into views that init looks up once. Taps go to the
 * IOnItemClick given to the constructor.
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
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.DateUtils

// 志愿活动
class VolunteerEventAdapter(
    var list: ArrayList<VolunteerEventBean>,
    var mIOnItemClick: IOnItemClick<VolunteerEventBean>
) : RecyclerView.Adapter<VolunteerEventAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_volunteer_event, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every id must exist in item_volunteer_event, because the findViewById results are stored
         * in non-null fields.
         */
        private lateinit var ivCover: RoundCornerImageView
        private lateinit var tvTitle: TextView
        private lateinit var tvCompany: TextView
        private lateinit var tvEventType: TextView
        private lateinit var tvCount: TextView
        private lateinit var tvApplyEnd: TextView


        init {
            ivCover = itemView.findViewById(R.id.ivCover)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvCompany = itemView.findViewById(R.id.tvCompany)
            tvEventType = itemView.findViewById(R.id.tvEventType)
            tvCount = itemView.findViewById(R.id.tvCount)
            tvApplyEnd = itemView.findViewById(R.id.tvApplyEnd)
        }

        fun setView(position: Int, bean: VolunteerEventBean) {
            // The URL is BASE_IMAGE_URL followed directly by coverFile, and this is done for every
            // bean.
            ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.coverFile)
            tvTitle.text = bean.title
            tvCompany.text = bean.sponsor
            // With applySuccessNum 3 and applyNum 10, the text after the label ends in 3/10.
            tvCount.text = "招募人数: ${bean.applySuccessNum}/${bean.applyNum}"
            // The deadline is the DateUtils.formatDateStr result for applyTimeEnd, using an input
            // pattern that has no seconds field.
            tvApplyEnd.text = "招募截止: ${DateUtils.formatDateStr(bean.applyTimeEnd,"yyyy-MM-dd HH:mm","yyyy-MM-dd")}"
            // activityType_dictText is shown as the event type without any change.
            tvEventType.text = bean.activityType_dictText
            itemView.setOnClickListener {
                // Reports the position from bind time, a fixed 0 and the bean.
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
