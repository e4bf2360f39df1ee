/*
 * Lays out a list of media paths, showing each one in a video player or as an image, and reports
 * taps together with the adapter's index. getItemViewType picks the row layout from the list size.
 * setView picks video, image or placeholder from the path and puts HttpConstants.BASE_IMAGE_URL in
 * front of the path before loading it.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JzvdStd

import coil.Coil
import coil.request.ImageRequest

import com.briverex.mztoday.R
import com.briverex.mztoday.constants.HttpConstants

import pro.wt.mvplib.inner.IOnItemClick

class NewChildAdapter(
    var mContext: Context,
    var index: Int,
    var list: List<String>,
    var mIOnItemClick: IOnItemClick<String>
) : RecyclerView.Adapter<NewChildAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == 0) R.layout.item_news_child else R.layout.item_news_child2,
                parent,
                false
            )
        )
    }

    /**
     * The type depends only on list size, not on position. A list of 0 or 1 item gives 0
     * (item_news_child), and two or more items give 1 (item_news_child2) for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list.size <= 1) 0 else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        /**
         * findViewById returns null when the inflated layout has no such id, and the safe calls
         * below depend on that.
         */
        private val videoPlayer = itemView.findViewById<JzvdStd>(R.id.videoPlayer)

        fun setView(position: Int, bean: String) {


            if (bean.isNotEmpty()) {
                // The suffix test is case-sensitive: "clip.mp4" goes to the player, while
                // "clip.MP4" goes to the image branch.
                if (bean.endsWith("mp4")) {
                    videoPlayer?.visibility = View.VISIBLE
                    ivCover.visibility = View.GONE
                    videoPlayer?.posterImageView?.setImageResource(R.drawable.shape_so_transparent)
                    videoPlayer?.setUp(
                        HttpConstants.BASE_IMAGE_URL + bean,
                        "视频上报"
                    )

                } else {
                    videoPlayer?.visibility = View.GONE
                    ivCover.visibility = View.VISIBLE
                    // The stored path is relative, so the base URL is put in front of it. For
                    // example, "a/b.jpg" becomes BASE_IMAGE_URL + "a/b.jpg".
                    var url = HttpConstants.BASE_IMAGE_URL + bean
                    val imageLoader = Coil.imageLoader(ivCover.context)
                    val request = ImageRequest.Builder(ivCover.context)
                        .data(url)
                        .target(ivCover)
                        .build()
                    imageLoader.enqueue(request)
                }
            } else {

                ivCover.visibility = View.VISIBLE
                // An empty path loads nothing and shows a fixed drawable instead.
                ivCover.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Sends the row position, the constructor's index and the raw path without the
                    // URL prefix.
                    mIOnItemClick.onItemClick(position, index, bean)
                }
            })
        }
    }

}
