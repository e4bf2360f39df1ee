/*
 * Shows media paths the same way as a video/image row adapter, but builds every URL from
 * HttpConstants.BASE_PHOTO_URL. The list size chooses the row layout. Each path appears as a video
 * when it ends in "mp4", as a Coil-loaded image otherwise, or as a fixed drawable when it is
 * empty. Taps report the position, the constructor's index and the path.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.util.Log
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

class NewChildAdapter2( var mContext: Context,
                        var index: Int,
                        var list: List<String>,
                        var mIOnItemClick: IOnItemClick<String>):
    RecyclerView.Adapter<NewChildAdapter2.ViewHolder>() {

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
     * With at most one item, every row uses type 0 and item_news_child. Otherwise every row uses
     * type 1 and item_news_child2; for example, a list of 3 gives type 1 at all positions.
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
         * This can be null if the chosen layout lacks R.id.videoPlayer, which is why the ?. calls
         * are used on it.
         */
        private val videoPlayer = itemView.findViewById<JzvdStd>(R.id.videoPlayer)

        fun setView(position: Int, bean: String) {


            if (bean.isNotEmpty()) {
                if (bean.endsWith("mp4")) {
                    videoPlayer?.visibility = View.VISIBLE
                    ivCover.visibility = View.GONE
                    // The poster gets the shape_so_transparent drawable instead of a thumbnail.
                    videoPlayer?.posterImageView?.setImageResource(R.drawable.shape_so_transparent)
                    // The player receives the full URL (photo base plus path) and a fixed title
                    // string.
                    videoPlayer?.setUp(
                        HttpConstants.BASE_PHOTO_URL + bean,
                        "视频上报"
                    )

                } else {
                    videoPlayer?.visibility = View.GONE
                    ivCover.visibility = View.VISIBLE
                    // Logs the full image URL at error level under the tag "wt" before the request
                    // is built.
                    Log.e("wt",HttpConstants.BASE_PHOTO_URL + bean+"")
                    var url = HttpConstants.BASE_PHOTO_URL + bean
                    val imageLoader = Coil.imageLoader(ivCover.context)
                    val request = ImageRequest.Builder(ivCover.context)
                        .data(url)
                        .target(ivCover)
                        .build()
                    // enqueue loads the image asynchronously and places it into ivCover when it
                    // arrives.
                    imageLoader.enqueue(request)
                }
            } else {

                ivCover.visibility = View.VISIBLE
                // An empty path skips any request and shows the shape_so_eeeeee_cor_4 drawable.
                ivCover.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The callback gets the bare path, not the prefixed URL, along with the
                    // position and index.
                    mIOnItemClick.onItemClick(position, index, bean)
                }
            })
        }
    }

}
