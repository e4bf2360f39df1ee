/*
 * Shows award entries as rows with an image, a title and a subheading. setView loads awardsImage
 * through Coil with BASE_IMAGE_URL in front of it. When that field is null or empty, it shows the
 * shape_so_eeeeee_cor_4 drawable instead.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.load
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.InformationAwardBean
import com.briverex.mztoday.constants.HttpConstants

class NewResultAdapter(
    var list: ArrayList<InformationAwardBean>
) : RecyclerView.Adapter<NewResultAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_result, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        private val tvIndex = itemView.findViewById<TextView>(R.id.tvIndex)
        private val tvDes = itemView.findViewById<TextView>(R.id.tvDes)

        fun setView(position: Int, bean: InformationAwardBean) {
            // Null and "" both take this branch, so no network request is made for a missing
            // image.
            if (bean?.awardsImage.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                var url = HttpConstants.BASE_IMAGE_URL + bean?.awardsImage
                val imageLoader = Coil.imageLoader(ivCover.context)
                // Corners are rounded by 8 pixels. The same drawable is shown as the placeholder
                // during loading and as the error image if loading fails.
                val request = ImageRequest.Builder(ivCover.context)
                    .data(url)
                    .target(ivCover)
                    .transformations(RoundedCornersTransformation(8.0f))
                    .placeholder(R.drawable.shape_so_eeeeee_cor_4)
                    .error(R.drawable.shape_so_eeeeee_cor_4)
                    .build()
                imageLoader.enqueue(request)
            }

            // awardsTitle fills tvIndex and awardsSubheading fills tvDes. A null value leaves the
            // TextView blank.
            tvIndex.text = bean?.awardsTitle
            tvDes.text = bean?.awardsSubheading

        }
    }

}
