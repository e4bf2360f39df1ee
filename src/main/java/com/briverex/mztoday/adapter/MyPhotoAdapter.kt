/*
 * Shows photo event records as rows in a RecyclerView, one row per MyPhotoBean, each inflated from
 * item_my_photo_event. Each row fills its text fields from the bean. It also builds a nested grid
 * of image paths, which NewChildAdapter2 handles using the row position and the shared click
 * callback. The list is held by reference and its size is read on each getItemCount call, so
 * callers must notify the adapter after changing it.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.MyPhotoBean
import com.briverex.mztoday.bean.PhotoImageBean

import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.DateUtils

class MyPhotoAdapter(var mContext: Context, var list: ArrayList<MyPhotoBean>, var mIOnItemClick: IOnItemClick<String>) : RecyclerView.Adapter<MyPhotoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_photo_event, parent, false)
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the default type, so every row shares the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var tvNick: TextView
        private lateinit var ivHead: ImageView
        private lateinit var tvType: TextView
        private lateinit var tvState: TextView
        private lateinit var tvContent: TextView
        private lateinit var tvDate: TextView
        private lateinit var tvLocation: TextView
        private lateinit var recyclerViewChild: RecyclerView

        init {
            tvLocation = itemView.findViewById(R.id.tvLocation)
            tvNick = itemView.findViewById(R.id.tvNick)
            ivHead = itemView.findViewById(R.id.ivHead)
            tvType = itemView.findViewById(R.id.tvType)
            tvState = itemView.findViewById(R.id.tvState)
            tvContent = itemView.findViewById(R.id.tvContent)
            tvDate = itemView.findViewById(R.id.tvDate)
            recyclerViewChild = itemView.findViewById(R.id.recyclerviewChild)

        }

        /**
         * Runs on every bind, so a recycled holder gets a new layout manager and child adapter
         * each time.
         */
        fun setView(position: Int, bean: MyPhotoBean) {
            tvLocation?.text = bean.address
            tvNick?.text = bean.srcName
            // A srcType of 2 picks the video icon; any other value, including null-free defaults,
            // picks the text icon.
            ivHead?.setImageResource(if (bean.srcType == 2) R.mipmap.ic_photo_video else R.mipmap.ic_photo_text)
            // Statuses 0, 1 and 2 each have their own label; any other value, including negatives,
            // falls through to the last label.
            tvState?.text = when (bean.status) {
                0 -> "待派发"
                1 -> "待处理"
                2 -> "待平分"
                else -> {
                    "已完成"
                }
            }
            tvContent?.text = bean.remark
            tvType?.text = ""
            // Parses createTime with a seconds-precision pattern and re-emits it without seconds,
            // so two events a few seconds apart show the same time.
            tvDate?.text = DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
            if (bean.imgStrs.isNullOrEmpty()) {
                // No images: show a single empty placeholder cell
                val list = ArrayList<String>()
                list.add("")
                // One column lets the single placeholder cell take the full row width.
                recyclerViewChild.layoutManager = GridLayoutManager(mContext, 1)
                // The outer position is passed down so clicks inside the child grid can report
                // which event row they came from.
                val adapter2 = NewChildAdapter2(mContext, position, list, mIOnItemClick)
                recyclerViewChild.adapter = adapter2
            } else {
                // Collects only the path of each image entry, in list order.
                val list = ArrayList<String>()
                if (!bean.imgStrs.isNullOrEmpty()) {
                    for (bean in bean.imgStrs!!) {
                        list.add(bean.path)
                    }
                }
                // Exactly one image gets a single full-width column; any other count uses three
                // columns, e.g. five paths fill two rows as 3 then 2.
                recyclerViewChild.layoutManager = GridLayoutManager(mContext, if (list.size != 1) 3 else 1)
                val adapter2 = NewChildAdapter2(mContext, position, list, mIOnItemClick)
                recyclerViewChild.adapter = adapter2
            }
        }
    }
}
