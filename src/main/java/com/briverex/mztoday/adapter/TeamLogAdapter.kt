/*
 * Shows each TeamLogBean in an item_team_log row and builds its photo strip by hand, one ImageView
 * per entry of photoFile, loaded from BASE_IMAGE_URL plus the stored path. showDelete is read only
 * while a row binds, so flipping it affects only rows bound afterwards.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.constants.HttpConstants

import pro.wt.mvplib.inner.IOnItemClick

/**
 * A team's log entries: author, time, place, text and photos. A photo tap reports (photo index,
 * entry index, photo); with showDelete, the delete button reports (entry index, 11, "").
 */
class TeamLogAdapter(var mContext: Context, var list: ArrayList<TeamLogBean>, var mIOnItemClick: IOnItemClick<String>) :
    RecyclerView.Adapter<TeamLogAdapter.ViewHolder>() {

    /**
     * Read in setView, so set it before the rows bind, or notify the adapter after changing it.
     */
    var showDelete = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_team_log, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val tvDelete: TextView = itemView.findViewById(R.id.tvDelete)
        private val llPhoto: LinearLayout = itemView.findViewById(R.id.llPhoto)

        fun setView(position: Int, bean: TeamLogBean) {
            tvName.text = bean.mzUserId_dictText
            tvTime.text = bean.createTime
            tvAddress.text = bean.regionAddr
            tvContent.text = bean.content
            tvDelete.visibility = if (showDelete) View.VISIBLE else View.GONE
            tvDelete.setOnClickListener { mIOnItemClick.onItemClick(position, 11, "") }
            // Rows are recycled, so the strip is emptied first; otherwise a reused row would keep
            // the previous entry's photos.
            llPhoto.removeAllViews()
            // A null photoFile gives no photos.
            bean.photoFile.orEmpty().forEachIndexed { index, photo ->
                val image = ImageView(mContext)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // The stored path is appended to the image prefix: for example, photo "a/1.jpg"
                // loads BASE_IMAGE_URL + "a/1.jpg".
                image.load(HttpConstants.BASE_IMAGE_URL + photo)
                image.setOnClickListener { mIOnItemClick.onItemClick(index, position, photo) }
                // 80 dp converted to pixels: at density 3.0 each photo is 240 px square with a 24
                // px end margin.
                val size = (80 * mContext.resources.displayMetrics.density).toInt()
                llPhoto.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 10 })
            }
        }
    }
}
