/*
 * Lists volunteer events as cards showing a remote cover, title, sponsor, event type, a
 * filled-versus-total recruit count and the day the application period ends. RecyclerView inflates
 * item__home_volunteer_event in onCreateViewHolder. onBindViewHolder passes the list entry at each
 * position to setView, which fills the views and sets a click listener that forwards position and
 * bean to the IOnItemClick from the constructor. getItemCount follows list.size, so changes to
 * list appear only after the adapter is notified.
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

/**
 * 首页志愿活动列表
 */
class HomeVolunteerEventAdapter(
    var list: ArrayList<VolunteerEventBean>,
    var mIOnItemClick: IOnItemClick<VolunteerEventBean>
) :
    RecyclerView.Adapter<HomeVolunteerEventAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item__home_volunteer_event, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var ivCover: RoundCornerImageView = itemView.findViewById(R.id.ivCover)
        private var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private var tvCompany: TextView = itemView.findViewById(R.id.tvCompany)
        private var tvEventType: TextView = itemView.findViewById(R.id.tvEventType)
        private var tvCount: TextView = itemView.findViewById(R.id.tvCount)
        private var tvApplyEnd: TextView = itemView.findViewById(R.id.tvApplyEnd)

        fun setView(position: Int, bean: VolunteerEventBean) {

            // The cover URL is BASE_IMAGE_URL followed directly by coverFile.
            ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.coverFile)
            tvTitle.text = bean.title
            tvCompany.text = bean.sponsor
            // Shows successful applicants over the quota; for example, applySuccessNum 3 and
            // applyNum 10 give "招募人数: 3/10".
            tvCount.text = "招募人数: ${bean.applySuccessNum}/${bean.applyNum}"
            // applyTimeEnd is read with the pattern yyyy-MM-dd HH:mm and rewritten as yyyy-MM-dd,
            // so only the deadline's day is shown and the hour and minute are dropped.
            tvApplyEnd.text =
                "招募截止: ${DateUtils.formatDateStr(bean.applyTimeEnd, "yyyy-MM-dd HH:mm", "yyyy-MM-dd")}"
            // activityType_dictText is shown exactly as delivered; the adapter does no lookup of
            // its own.
            tvEventType.text = bean.activityType_dictText
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
