/*
 * Shows PreventHomeMemberBean items as item_home_apply rows with a name and a remark. Agree and
 * refuse buttons report to the caller's IOnItemClick along with the row position and bean, and the
 * row itself sets no click listener.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PreventHomeMemberBean

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class HomeMemberApplyAdapter(
    var list: ArrayList<PreventHomeMemberBean>,
    var mIOnItemClick: IOnItemClick<PreventHomeMemberBean>
) : RecyclerView.Adapter<HomeMemberApplyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_home_apply, parent, false))
    }

    /**
     * The position given here is passed unchanged to the callback as the index into list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        private val tvAgree: TextView = itemView.findViewById(R.id.tvAgree)
        private val tvRefuse: TextView = itemView.findViewById(R.id.tvRefuse)

        /**
         * Listeners are set again on every bind, so after recycling the buttons act on the bean
         * now displayed rather than an earlier one.
         */
        fun setView(position: Int, bean: PreventHomeMemberBean) {
            tvName.text = bean.name
            tvRemark.text = bean.remark
            // Agree sends action code 0 and refuse sends 1.
            tvAgree.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            tvRefuse.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }


    }

}
