/*
 * Binds a list of VolunteerEventBean entries to rows inflated from item_office_event. Each row
 * gets a rounded cover image, a status label, and a set of visible action buttons chosen from the
 * bean's isIssue, applyState and activityState values. onBindViewHolder only passes the position
 * and bean to ViewHolder.setView, which does all the work. Every button tap goes to the shared
 * mIOnItemClick with an action code of 0, 1 or 2, so one handler can serve all three buttons. The
 * list is read by index on each bind, so a change to it needs the matching RecyclerView notify
 * call to keep it in step with getItemCount.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.load
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.constants.HttpConstants

import pro.wt.mvplib.inner.IOnItemClick

class OfficeEventAdapter(
    var list: ArrayList<VolunteerEventBean>,
    var mIOnItemClick: IOnItemClick<VolunteerEventBean>
) :
    RecyclerView.Adapter<OfficeEventAdapter.ViewHolder>() {
    var state = 0

    /**
     * attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_office_event, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvState: TextView = itemView.findViewById(R.id.tvState)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvCompany: TextView = itemView.findViewById(R.id.tvCompany)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val tvDetail: TextView = itemView.findViewById(R.id.tvDetail)
        private val tvErCode: TextView = itemView.findViewById(R.id.tvErCode)
        private val tvOperBlue: TextView = itemView.findViewById(R.id.tvOperBlue)

        fun setView(realPosition: Int, bean: VolunteerEventBean) {
            // A null or empty cover file shows the grey rounded placeholder shape and makes no
            // network request.
            if (bean.coverFile.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                // The stored path is appended as is, with no separator added, so BASE_IMAGE_URL
                // plus a/b.jpg becomes one string that ends in a/b.jpg.
                val url = HttpConstants.BASE_IMAGE_URL + bean.coverFile
                val loader = Coil.imageLoader(ivCover.context)
                val request = ImageRequest.Builder(ivCover.context)
                    .data(url)
                    .target(ivCover)
                    .apply {
                        transformations(RoundedCornersTransformation(6f))
                        placeholder(R.drawable.shape_so_eeeeee_cor_4)
                        error(R.drawable.shape_so_eeeeee_cor_4)
                    }
                    .build()
                // enqueue runs asynchronously and writes into ivCover through target, showing the
                // placeholder until the image arrives and the same shape on error.
                loader.enqueue(request)
            }
            tvTitle.text = bean.title
            tvCompany.text = bean.sponsor
            tvDate.text = "招募截止: ${bean.applyTimeEnd}"
            // A null isIssue takes the draft branch, just like false. Every branch sets tvState
            // and the visibility of all three buttons, because a recycled holder keeps whatever
            // the previous bean left there.
            if (bean.isIssue != null && bean.isIssue == true) {
                // An issued event with applyState 0 is shown as awaiting review and gets no
                // buttons.
                if (bean.applyState == 0) {
                    tvState.text = "待审核"
                    tvOperBlue.visibility = View.GONE
                    tvDetail.visibility = View.GONE
                    tvErCode.visibility = View.GONE
                } else {
                    // An activityState of 3 is shown as ended. Any other value on an issued event
                    // whose applyState is not 0 is shown as in progress.
                    if (bean.activityState == 3) {
                        tvState.text = "已结束"
                        tvOperBlue.visibility = View.VISIBLE
                        tvDetail.visibility = View.VISIBLE
                        // The feedback button gives feedback, or shows it once it exists.
                        tvErCode.visibility = View.VISIBLE
                        tvOperBlue.text = "查看报名"
                        tvErCode.text = if (bean.isFeedback) "查看反馈" else "反馈"
                    } else {
                        tvState.text = "进行中"
                        tvOperBlue.visibility = View.VISIBLE
                        tvDetail.visibility = View.VISIBLE
                        tvErCode.visibility = View.VISIBLE
                        tvOperBlue.text = "查看报名"
                        tvErCode.text = "活动二维码"
                    }
                }
            } else {
                // An unissued event is a draft, so only tvOperBlue stays visible, relabelled to
                // continue editing.
                tvState.text = "草稿"
                tvOperBlue.visibility = View.VISIBLE
                tvDetail.visibility = View.GONE
                tvErCode.visibility = View.GONE
                tvOperBlue.text = "继续编辑"
            }

            // Each bind replaces these listeners, which capture that bind's realPosition and bean.
            // Codes 0, 1 and 2 let the handler tell tvOperBlue, tvDetail and tvErCode apart.
            tvOperBlue.setOnClickListener { mIOnItemClick.onItemClick(realPosition, 0, bean) }
            tvDetail.setOnClickListener { mIOnItemClick.onItemClick(realPosition, 1, bean) }
            tvErCode.setOnClickListener { mIOnItemClick.onItemClick(realPosition, 2, bean) }
        }
    }
}
