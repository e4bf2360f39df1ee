/*
 * Binds home banner images into a RecyclerView, one rounded image and one click handler per
 * BannerBean. setView takes one of three paths. An empty bannerImage shows a local shape drawable.
 * A path ending in "gif" is loaded through a separately built Coil ImageLoader that has GifDecoder
 * registered. Any other path uses Coil's default loader with transparent placeholder and error
 * drawables. The Context given to the constructor is used only to build that GIF loader.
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

class HomeBannerAdapter : RecyclerView.Adapter<HomeBannerAdapter.ViewHolder> {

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
     * This Context is kept only so setView can build the GIF-capable ImageLoader.
     */
    var mContext: Context
    var list: ArrayList<BannerBean>
    var mIOnItemClick: IOnItemClick<BannerBean>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBannerAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_home_banner,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeBannerAdapter.ViewHolder, position: Int) {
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
            if (bean.bannerImage.isNullOrEmpty()) {
                // The drawable is loaded as a resource id, so no network request is made for empty
                // banners.
                ivCover.load(R.drawable.shape_so_eeeeee_cor_4)
            } else {
                // The check is case-sensitive and does not look for a dot, so "x.gif" and "xgif"
                // both match, while "x.GIF" takes the default path.
                if (bean.bannerImage.endsWith("gif")) {
                    // A new ImageLoader is built on each bind of a GIF banner. Its caches and
                    // request pipeline are separate from Coil's default loader used in the other
                    // branch.
                    var imageLoader = ImageLoader.Builder(mContext)
                        .componentRegistry {
                            add(GifDecoder())
                        }
                        .build()
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.bannerImage, imageLoader) {
                        target(ivCover)
                    }
                } else {
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.bannerImage) {
                        target(ivCover)
                        // The transparent drawable is shown while the image loads and again if the
                        // load fails; only the non-GIF branch sets these.
                        placeholder(R.drawable.shape_so_transparent)
                        error(R.drawable.shape_so_transparent)
                    }
                }
            }

            // The click reports the bind-time position, 0 and the bean, and each rebind replaces
            // the previous listener.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mIOnItemClick.onItemClick(position, 0, bean)
                }
            })
        }
    }
}
