/*
 * Shows a list of NearTypeBean entries as text rows and reports taps to the supplied IOnItemClick.
 * onBindViewHolder hands each position and its bean to ViewHolder.setView, which fills the label,
 * toggles the divider and installs the click listener.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.NearTypeBean

import pro.wt.mvplib.inner.IOnItemClick

class NearTypeAdapter(
    var list: ArrayList<NearTypeBean>,
    var mIOnItemClick: IOnItemClick<NearTypeBean>
) : RecyclerView.Adapter<NearTypeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_near_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvType = itemView.findViewById<TextView>(R.id.tvType)
        private val viewDivider = itemView.findViewById<View>(R.id.viewDivider)

        fun setView(position: Int, bean: NearTypeBean) {

            tvType.setText(bean.NAME)
            // The divider is hidden where position % 3 == 2, so at positions 2, 5, 8 and so on;
            // position 4 gives 1 and keeps it visible.
            viewDivider.visibility= if (position%3==2) View.GONE else View.VISIBLE
            // Each bind installs a new listener in place of the old one, so a recycled view
            // reports its current position and bean, with 0 as the second argument.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    mIOnItemClick.onItemClick(position,0,bean)
                }
            })
        }
    }

}
