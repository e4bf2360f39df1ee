/*
 * Lists volunteer groups, with one row showing each group's name and four clickable labels. A
 * click on any label goes to the IOnItemClick with the row position, a fixed index from 0 to 3
 * naming the label, and the bean. The caller then decides what each index does. Listeners are
 * replaced on every bind, so a recycled holder reports the bean it currently shows.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerGroupBean

import pro.wt.mvplib.inner.IOnItemClick

class MyTeamAdapter(var mContext: Context, var list: ArrayList<VolunteerGroupBean>, var mIOnItemClick: IOnItemClick<VolunteerGroupBean>) : RecyclerView.Adapter<MyTeamAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_team, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var tvGroupName: TextView
        private lateinit var tvGroup1: TextView
        private lateinit var tvGroup2: TextView
        private lateinit var tvGroup3: TextView
        private lateinit var tvGroup4: TextView

        init {
            tvGroupName = itemView.findViewById(R.id.tvGroupName)
            tvGroup1 = itemView.findViewById(R.id.tvGroup1)
            tvGroup2 = itemView.findViewById(R.id.tvGroup2)
            tvGroup3 = itemView.findViewById(R.id.tvGroup3)
            tvGroup4 = itemView.findViewById(R.id.tvGroup4)
        }

        /**
         * Each call overwrites the four listeners set by the previous bind of this holder.
         */
        fun setView(position: Int, bean: VolunteerGroupBean) {
            tvGroupName?.text = bean.name
            // Label indices are fixed by view, not by list data: tvGroup1 always sends 0 and
            // tvGroup4 always sends 3.
            tvGroup1?.setOnClickListener { mIOnItemClick?.onItemClick(position, 0, bean) }
            tvGroup2?.setOnClickListener { mIOnItemClick?.onItemClick(position, 1, bean) }
            tvGroup3?.setOnClickListener { mIOnItemClick?.onItemClick(position, 2, bean) }
            tvGroup4?.setOnClickListener { mIOnItemClick?.onItemClick(position, 3, bean) }
        }
    }
}
