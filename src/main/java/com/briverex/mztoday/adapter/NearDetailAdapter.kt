/*
 * Lists nearby places with their distance from a reference point held in latitude and longitude.
 * Distances are computed when a row binds, so rows already on screen keep old values until the
 * adapter is notified.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.utils.DistanceUtil

import java.text.DecimalFormat

import pro.wt.mvplib.inner.IOnItemClick

class NearDetailAdapter(var list: ArrayList<NearDetailBean>, var mIOnItemClick: IOnItemClick<NearDetailBean>) : RecyclerView.Adapter<NearDetailAdapter.ViewHolder>() {
    /**
     * The reference point; both default to 0.0, so distances are measured from that coordinate
     * until the caller sets them.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_near_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var tvTitle: TextView
        private lateinit var tvDistance: TextView
        private lateinit var ivNavigation: ImageView

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvDistance = itemView.findViewById(R.id.tvDistance)
            ivNavigation = itemView.findViewById(R.id.ivNavigation)
        }

        fun setView(position: Int, bean: NearDetailBean) {
            tvTitle?.text = bean.name
            // Measures from the reference point to the bean's point. DecimalFormat "0.00" keeps a
            // leading zero and two decimals, e.g. 0.456 shows as 0.46, before the km unit is
            // appended.
            tvDistance?.text = "距离您" + DecimalFormat("0.00").format(DistanceUtil.DistanceOfTwoPoints(latitude, longitude, bean.latitude, bean.longitude)) + "km"
            // The navigation icon is the row's only click target and always reports index 0 with
            // the bound bean.
            ivNavigation?.setOnClickListener {
                mIOnItemClick?.onItemClick(position, 0, bean)
            }
        }
    }
}
