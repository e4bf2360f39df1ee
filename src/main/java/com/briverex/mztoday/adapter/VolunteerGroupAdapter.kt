/*
 * Renders VolunteerGroupBean items as item_volunteer_group rows in a RecyclerView. Each ViewHolder
 * finds its views once in init. setView then loads a logo or a placeholder drawable, builds two
 * label-and-value lines as spannables and fills the member count and region. It also sets a click
 * listener that hands the bean to the shared IOnItemClick. Rows are read from list by position, so
 * its size must match what getItemCount last reported.
 */
package com.briverex.mztoday.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.colorSpan

// 志愿团队
class VolunteerGroupAdapter(
    var list: ArrayList<VolunteerGroupBean>,
    var mIOnItemClick: IOnItemClick<VolunteerGroupBean>
) : RecyclerView.Adapter<VolunteerGroupAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_volunteer_group, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All seven ids must exist in item_volunteer_group, because the lookups fill non-null
         * fields.
         */
        private lateinit var ivCover: RoundCornerImageView
        private lateinit var tvTitle: TextView
        private lateinit var tvCreateDate: TextView
        private lateinit var tvEventCount: TextView
        private lateinit var tvMemberCount: TextView
        private lateinit var tvLocation: TextView
        private lateinit var clHead: ConstraintLayout


        init {
            ivCover = itemView.findViewById(R.id.ivCover)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvCreateDate = itemView.findViewById(R.id.tvCreateDate)
            tvEventCount = itemView.findViewById(R.id.tvEventCount)
            tvMemberCount = itemView.findViewById(R.id.tvMemberCount)
            tvLocation = itemView.findViewById(R.id.tvLocation)
            clHead = itemView.findViewById(R.id.clHead)
        }

        fun setView(position: Int, bean: VolunteerGroupBean) {
            // A null or empty logoFile loads the local shape_so_eeeeee_cor_4 drawable instead. A
            // recycled holder therefore never keeps another group's logo.
            if (bean.logoFile.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.logoFile)
            }
            tvTitle.text = bean.name
            tvCreateDate.text = SpannableStringBuilder().apply {
                // Only the label goes through colorSpan with color_9a9a9a. createTime is appended
                // as it is, without the DateUtils formatting that the other two adapters apply.
                append(SpannableString("成立日期: ").colorSpan(R.color.color_9a9a9a))
                append(bean.createTime)
            }

            tvEventCount.text = SpannableStringBuilder().apply {
                append(SpannableString("参与活动: ").colorSpan(R.color.color_9a9a9a))
                // append needs a CharSequence, so the number is converted first. A count of 5
                // shows as the label followed by 5.
                append(bean.applyActivityNum.toString())
            }

            // This is plain concatenation with no span. teamMemberNum 12 gives the label, then 12,
            // then the suffix with no space before it.
            tvMemberCount.text = "正式成员: " + bean.teamMemberNum + "已加入"
            // regionAddr is shown as it is, with no label.
            tvLocation.text = bean.regionAddr
            itemView.setOnClickListener {
                // Reports the position from bind time, a fixed 0 and the bean.
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
