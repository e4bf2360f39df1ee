/*
 * Shows each MyJoinEventBean as an item_my_event row in a RecyclerView, with the activity's cover,
 * title, sponsor, time range and a status label with an optional action button. onCreateViewHolder
 * inflates a row, and its ViewHolder looks up the row's views once. onBindViewHolder passes the
 * item at that position to setView, which fills the views and picks the status and action text
 * from applyState and activityApplyState. Taps go to the shared IOnItemClick with the bound
 * position and bean: code 0 for the detail view and 1 for the action button. The list is read
 * directly, so the adapter must be notified after the list changes.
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
import com.briverex.mztoday.bean.MyJoinEventBean
import com.briverex.mztoday.constants.HttpConstants

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.DateUtils

/**
 * Both properties are public vars, and list is read on every bind and count, so a replaced or
 * edited list shows only after a notify call.
 */
class MyEventAdapter(
    var list: ArrayList<MyJoinEventBean>,
    var mIOnItemClick: IOnItemClick<MyJoinEventBean>
) :
    RecyclerView.Adapter<MyEventAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every lateinit view is assigned in init, so all of them are set before setView can run.
         */
        private lateinit var ivCover: ImageView
        private lateinit var tvState: TextView
        private lateinit var tvTitle: TextView
        private lateinit var tvCompany: TextView
        private lateinit var tvDate: TextView
        private lateinit var tvDetail: TextView
        private lateinit var tvCancel: TextView
        private lateinit var tvOperBlue: TextView

        init {
            ivCover = itemView.findViewById(R.id.ivCover)
            tvState = itemView.findViewById(R.id.tvState)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvCompany = itemView.findViewById(R.id.tvCompany)
            tvDate = itemView.findViewById(R.id.tvDate)
            tvDetail = itemView.findViewById(R.id.tvDetail)
            tvCancel = itemView.findViewById(R.id.tvCancel)
            tvOperBlue = itemView.findViewById(R.id.tvOperBlue)
        }

        fun setView(position: Int, bean: MyJoinEventBean) {

            // Coil loads the cover asynchronously from BASE_IMAGE_URL followed by the activity's
            // coverFile.
            ivCover.load(HttpConstants.BASE_IMAGE_URL + (bean.mzVolunteerActivity?.coverFile))
            tvTitle.text = bean.mzVolunteerActivity?.title
            tvCompany.text = bean.mzVolunteerActivity?.sponsor
            // Both ends are reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm", which
            // drops the seconds, and the two are joined into one range string.
            tvDate.text =
                "${
                    DateUtils.formatDateStr(
                        bean.mzVolunteerActivity?.activityTimeStart,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"

                    )
                } 至 ${DateUtils.formatDateStr(
                    bean.mzVolunteerActivity?.activityTimeEnd,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"
                )
                }"
            // Only applyState 0 and 1 show a status and an action; any other value clears the
            // status and hides the action button so a recycled holder shows nothing stale.
            when (bean.applyState) {
                // applyState 0 sets its status and action label without looking at
                // activityApplyState.
                0 -> {
                    tvState.text = "审核中"
                    tvOperBlue.visibility = View.VISIBLE
                    tvDetail.visibility = View.VISIBLE
                    tvOperBlue.text = "取消报名"
                }
                1 -> {
                    // For applyState 1, activityApplyState values 0 to 3 each set their own status
                    // and action label, and a null activityApplyState goes to the outer else,
                    // which shows the same text as 0.
                    if (bean.activityApplyState != null) when (bean.activityApplyState) {
                        0 -> {
                            tvState.text = "待签到"
                            tvOperBlue.visibility = View.VISIBLE
                            tvDetail.visibility = View.VISIBLE
                            tvOperBlue.text = "签到"
                        }
                        1 -> {
                            tvState.text = "待签退"
                            tvOperBlue.visibility = View.VISIBLE
                            tvDetail.visibility = View.VISIBLE
                            tvOperBlue.text = "签退"
                        }
                        2 -> {
                            tvState.text = "待反馈"
                            tvOperBlue.visibility = View.VISIBLE
                            tvDetail.visibility = View.VISIBLE
                            tvOperBlue.text = "反馈"
                        }
                        3 -> {
                            tvState.text = "已反馈"
                            tvOperBlue.visibility = View.VISIBLE
                            tvDetail.visibility = View.VISIBLE
                            tvOperBlue.text = "查看反馈"
                        }
                        else -> {
                            // An activityApplyState outside 0 to 3 clears the status and hides the
                            // action, the same as an unknown applyState.
                            tvState.text = ""
                            tvOperBlue.visibility = View.GONE
                            tvDetail.visibility = View.VISIBLE
                        }
                    }
                    else {
                        tvState.text = "待签到"
                        tvOperBlue.visibility = View.VISIBLE
                        tvDetail.visibility = View.VISIBLE
                        tvOperBlue.text = "签到"
                    }
                }
                else -> {
                    tvState.text = ""
                    tvOperBlue.visibility = View.GONE
                    tvDetail.visibility = View.VISIBLE
                }
            }
            // Both listeners are replaced on every bind and capture this bind's position and bean,
            // so a tap reports the values from the latest bind of this holder.
            tvDetail.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            tvOperBlue.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself; the
     * parent is still passed so the row's layout params come from it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_event, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // list[position] throws if the list has shrunk without a matching notify call.
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
