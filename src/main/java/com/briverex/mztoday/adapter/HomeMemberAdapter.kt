/*
 * Shows PreventHomeMemberBean items as item_home_member rows with a name and a formatted distance.
 * Taps go to the caller's IOnItemClick with an action code: 0 for the row, 1 for the call icon.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PreventHomeMemberBean

import java.text.DecimalFormat
import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class HomeMemberAdapter(
    var list: ArrayList<PreventHomeMemberBean>,
    var mIOnItemClick: IOnItemClick<PreventHomeMemberBean>
) : RecyclerView.Adapter<HomeMemberAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_home_member, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivCall: ImageView = itemView.findViewById(R.id.ivCall)
        private val tvMember: TextView = itemView.findViewById(R.id.tvMember)
        private val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)

        fun setView(position: Int, bean: PreventHomeMemberBean) {
            tvMember.text = bean.name
            // Distances under 1000 are shown in m, and larger ones are divided by 1000 and shown
            // in Km, both with two decimals: 850F gives "850.00m" and 2500F gives "2.50Km". A
            // distance of exactly 0F shows an empty string.
            if (bean.distance < 1000) {
                tvDistance.text = if (bean.distance == 0F) "" else DecimalFormat("0.00").format(bean.distance) + "m"
            } else {
                tvDistance.text = if (bean.distance == 0F) "" else DecimalFormat("0.00").format(bean.distance / 1000F) + "Km"
            }
            // Both listeners are reset on each bind, so a recycled row reports its current
            // position and bean.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            ivCall.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }


    }

}
