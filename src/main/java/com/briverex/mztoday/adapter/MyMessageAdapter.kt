/*
 * Shows each V2TIMGroupInfo as an item_my_message row that displays only the group name, and
 * reports a tap anywhere on the row to the shared IOnItemClick with code 0, the bound position and
 * the group.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.briverex.mztoday.R

import pro.wt.mvplib.inner.IOnItemClick

class MyMessageAdapter(
    var list: ArrayList<V2TIMGroupInfo>,
    var mIOnItemClick: IOnItemClick<V2TIMGroupInfo>
) :
    RecyclerView.Adapter<MyMessageAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var tvTitle: TextView
        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }

        /**
         * The whole row is clickable, and its listener is replaced on each bind, so a tap always
         * refers to the group most recently bound to this holder.
         */
        fun setView(position: Int, bean: V2TIMGroupInfo) {
            tvTitle.text = bean.groupName
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_message, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
