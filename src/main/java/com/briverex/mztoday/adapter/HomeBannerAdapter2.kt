/*
 * Binds banner images into a RecyclerView using the item_home_banner2 layout, one rounded image
 * per BannerBean, with clicks sent to mIOnItemClick. setView shows a local shape drawable for an
 * empty bannerImage. It loads paths ending in "gif" through a freshly built ImageLoader with
 * GifDecoder, and all other paths through Coil's default loader. Unlike HomeBannerAdapter, the
 * non-GIF branch sets no placeholder or error drawable, so Coil's defaults apply there.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.ImageLoader
import coil.decode.GifDecoder
import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class HomeBannerAdapter2 : RecyclerView.Adapter<HomeBannerAdapter2.ViewHolder> {

    constructor(
        mContext: Context,
        list: ArrayList<BannerBean>,
        mIOnItemClick: IOnItemClick<BannerBean>
    ) : super() {
        this.mContext = mContext
        this.list = list
        this.mIOnItemClick = mIOnItemClick
    }

    /**
     * The Context is read only in setView, to build the GIF-capable ImageLoader.
     */
    var mContext: Context
    var list: ArrayList<BannerBean>
    var mIOnItemClick: IOnItemClick<BannerBean>

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HomeBannerAdapter2.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_home_banner2,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeBannerAdapter2.ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var ivCover: RoundCornerImageView

        constructor(itemView: View) : super(itemView) {
            this.ivCover = itemView.findViewById(R.id.ivCover)
        }

        fun setView(position: Int, bean: BannerBean) {
            // Null or empty image paths fall back to a drawable resource, so no request is sent
            // for the bare base URL.
            if (bean.bannerImage.isNullOrEmpty()) {
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                // The suffix test is case-sensitive and needs no dot, so "banner.GIF" goes to the
                // default loader.
                if (bean.bannerImage.endsWith("gif")) {
                    // Each GIF bind builds its own ImageLoader, which does not share caches with
                    // Coil's default loader.
                    var imageLoader = ImageLoader.Builder(mContext)
                        .componentRegistry {
                            add(GifDecoder())
                        }
                        .build()
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.bannerImage, imageLoader) {
                        target(ivCover)
                    }
                } else {
                    // No placeholder or error drawable is set here, so the view shows whatever
                    // Coil's defaults give while loading or after a failure.
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.bannerImage) {
                        target(ivCover)
                    }
                }
            }

            // The position captured here is the one from this bind; every rebind replaces the
            // listener.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mIOnItemClick.onItemClick(position, 0, bean)
                }
            })
        }
    }
}
