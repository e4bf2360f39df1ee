/*
 * Turns a list of InformationBean items into news rows in a RecyclerView. onCreateViewHolder
 * inflates item_news, and onBindViewHolder hands the item at each position to ViewHolder.setView.
 * setView fills the avatar, a nested image grid, the text fields and a style that depends on
 * newsType. It then reports clicks to the shared IOnItemClick. getItemCount and onBindViewHolder
 * read the list in place, so the caller must notify the adapter after changing it.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class NewsAdapter(var mContext: Context, var list: ArrayList<InformationBean>, var mIOnItemClick: IOnItemClick<InformationBean>) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up each child view once per holder. Holders are recycled, so setView must set every
     * field and both visibility states on each bind, or a row keeps stale values from its previous
     * item.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerViewChild = itemView.findViewById<RecyclerView>(R.id.recyclerviewChild)
        private val tvApply = itemView.findViewById<TextView>(R.id.tvApply)
        private val tvNick = itemView.findViewById<TextView>(R.id.tvNick)
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        private val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        fun setView(position: Int, bean: InformationBean) {
            // A null or empty portrait shows the bundled default head. Any other value is treated
            // as a relative path and appended to BASE_IMAGE_URL.
            if (bean.createHeadPortrait.isNullOrEmpty()) {
                ivHead.load(R.mipmap.ic_default_head)
            } else {
                ivHead.load(HttpConstants.BASE_IMAGE_URL + bean.createHeadPortrait) {
                    crossfade(true)
                    placeholder(R.drawable.shape_so_eeeeee_cor_20)
                    error(R.drawable.shape_so_eeeeee_cor_20)
                    transformations(RoundedCornersTransformation(40f))
                }
            }
            // The number of comma-separated parts in coverImage picks the grid width.
            // "a.jpg,b.jpg" splits into 2 parts, which gives 3 columns. "a.jpg" or an empty string
            // splits into 1 part, which gives 1 column.
            recyclerViewChild.layoutManager = GridLayoutManager(mContext, if (bean.coverImage.split(",").size > 1) 3 else 1)
            // A new child adapter and listener are built on every bind. The child receives the
            // split parts as they are, including a single empty string when coverImage is empty.
            recyclerViewChild.adapter = NewChildAdapter(mContext, position, bean.coverImage.split(",").toList(), object : IOnItemClick<String> {
                override fun onItemClick(bean: Int, action: Int, data: String) {

                }
            })

            tvNick.text = bean.createName
            tvDate.text = bean.createTime
            // The leading spaces push the start of the title text to the right.
            tvTitle.text = "                " + bean.title
            tvTag.text = when (bean.newsType) {
                1 -> "项目公示"
                2 -> "成果展示"
                else -> "项目公示"
            }
            tvTag.setBackgroundResource(when (bean.newsType) {
                1 -> R.drawable.shape_gra_ffb162_ffe8d2_cor_2
                2 -> R.drawable.shape_gra_2aa4ff_dff1ff_cor_2
                else -> R.drawable.shape_gra_ffb162_ffe8d2_cor_2
            })
            tvTag.setTextColor(ContextCompat.getColor(mContext, when (bean.newsType) {
                1 -> R.color.color_ff8000
                2 -> R.color.color_4590fd
                else -> R.color.color_ff8000
            }))

            if (bean?.subheading.isNullOrEmpty()) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
                tvContent.text = bean?.subheading
            }

            // The apply button shows only for newsType 1.
            tvApply.visibility = if (bean.newsType != 1) View.GONE else View.VISIBLE

            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }

            tvApply.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }
    }
}
