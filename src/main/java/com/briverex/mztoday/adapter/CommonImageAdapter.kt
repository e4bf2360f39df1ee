/*
 * Binds a list of image strings into a RecyclerView, each cell handing its string to Coil as
 * request data and reporting taps through the click callback with action code 0 and that string.
 */
package com.briverex.mztoday.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.briverex.mztoday.R
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 通用图片Adapter
 */
class CommonImageAdapter(
    var list: ArrayList<String>,
    var mIOnItemClick: IOnItemClick<String>
) : RecyclerView.Adapter<CommonImageAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //id_ic_game_icon
        private val ivCover = itemView.findViewById<ImageView>(R.id.id_ic_game_icon)

        @SuppressLint("CheckResult")
        fun setView(position: Int, bean: String) {
            // Coil.imageLoader gives the app-wide singleton loader, so all cells share its memory
            // and disk cache; enqueue loads asynchronously and sets the result on ivCover.
            val loader = Coil.imageLoader(ivCover.context)
            val request = ImageRequest.Builder(ivCover.context)
                .data(bean)
                .target(ivCover)
                .build()
            loader.enqueue(request)

            // The listener is set again on every bind, so a recycled holder reports the string now
            // bound to it.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_common_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
