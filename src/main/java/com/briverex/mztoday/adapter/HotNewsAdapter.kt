/*
 * Lists information items, each with a cover image, title, creation day and browse count, above a
 * bottom divider that is hidden on the last row. onBindViewHolder hands the entry at each position
 * to the holder's setView. setView fills the views and registers a click listener that forwards
 * position and bean to the IOnItemClick from the constructor. setView also reads list.size, so
 * whether the divider shows depends on the list as it was at bind time.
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
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.constants.HttpConstants
import java.util.ArrayList
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.DateUtils

/**
 * 热门资讯
 */
class HotNewsAdapter(
    var mContext: Context,
    var list: ArrayList<InformationBean>,
    var mIOnItemClick: IOnItemClick<InformationBean>
) :
    RecyclerView.Adapter<HotNewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_hot_news, parent, false)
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
        private var tvScanCount: TextView = itemView.findViewById(R.id.tvScanCount)
        private var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private var viewBottom: View = itemView.findViewById(R.id.viewBottom)

        fun setView(position: Int, bean: InformationBean) {
            // A null or empty coverImage loads a local drawable instead of building a URL. Both
            // branches load something, so a recycled holder never keeps the previous row's cover.
            if (bean.coverImage.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.coverImage)
            }
            tvTitle.text = bean.title
            tvDate.text =
                DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            // The text property takes a CharSequence, so the count is converted to its decimal
            // string.
            tvScanCount.text = bean.browseCount.toString()
            // With five items, only position 4 hides the divider. INVISIBLE keeps the divider's
            // space, so the last row keeps the same height. VISIBLE is set explicitly so that a
            // recycled holder from the last row shows the divider again.
            viewBottom.visibility = if (position == list.size - 1) View.INVISIBLE else View.VISIBLE

            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
