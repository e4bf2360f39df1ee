/*
 * Binds InformationBean items into forum rows holding a video player, a cover image and two text
 * fields. The adapter inflates item_number_forum, and onBindViewHolder passes each item to
 * ViewHolder.setView. Row taps are reported to the shared IOnItemClick with action 0. The adapter
 * reads the list directly, so the caller owns updates and notifications.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JzvdStd

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.InformationBean

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class NumberForumAdapter(var mContext: Context, var list: ArrayList<InformationBean>, var mIOnItemClick: IOnItemClick<InformationBean>) : RecyclerView.Adapter<NumberForumAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_number_forum, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The child views are found once per holder. setView reassigns all of them on each bind, so
     * recycled rows get fresh content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val videoPlayer = itemView.findViewById<JzvdStd>(R.id.videoPlayer)
        private val ivCover = itemView.findViewById<RoundCornerImageView>(R.id.ivCover)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvCompany = itemView.findViewById<TextView>(R.id.tvCompany)
        fun setView(position: Int, bean: InformationBean) {
            // The player source and poster are fixed values, so every row gets the same ones. Only
            // the title, category name and cover come from the bean.
            videoPlayer.setUp("http://vfx.mtime.cn/Video/2019/03/14/mp4/190314223540373995.mp4","")
            videoPlayer.posterImageView.load("http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640")
            tvTitle.text = bean.title
            tvCompany.text = bean.forumBaseContentCateName.toString()
            // A null or empty coverImg falls back to a plain drawable. Any other value is passed
            // to the loader without the BASE_IMAGE_URL prefix that NewsAdapter adds.
            if(bean.coverImg.isNullOrEmpty()){
                ivCover.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            }else{
                ivCover.load(bean.coverImg)
            }
            // The position is captured when the row is bound, and 0 is the only action code this
            // adapter sends.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position,0,bean)
            }
        }
    }
}
