/*
 * Lets the user pick a team logo and up to nine team photos, keeping the photos in imageList and
 * showing the logo in ivLogo. Both flows first go through a permission check for storage and
 * camera access on Android 6.0 and later. The request code, 100 for photos and 200 for the logo,
 * is used both for the permission request and for the Matisse picker, so
 * onRequestPermissionsResult and onActivityResult can tell the two flows apart. imageList always
 * ends with one empty bean that stands for the add tile, and onActivityResult removes it and adds
 * it back around newly picked paths.
 */
package com.briverex.mztoday.ui.my.team

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.utils.MyImageEngine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_team_info.*
import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 团队信息
 * 一张临时图片
 * 多张固定图片（多选）
 */
class TeamInfoActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>() {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {

        return R.layout.activity_team_info
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        // tvOper only closes the screen, the same as the back button.
        tvOper.setOnClickListener {
            finish()
        }

        ivLogo.setOnClickListener {
            permissionCheck2()
        }
        // Clearing the logo resets both stored values, restores the placeholder look with centered
        // scaling and hides the close button, so the next pick starts from the empty state.
        ivLogoClose.setOnClickListener {
            logoPath = ""
            logoUrl = ""
            ivLogo.setImageResource(R.mipmap.ic_add_image)
            ivLogo.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            ivLogo.scaleType = ImageView.ScaleType.CENTER
            ivLogoClose.visibility = View.GONE
        }

    }

    /**
     * Picked photo beans followed by a single bean flagged empty that marks the add tile.
     */
    internal var imageList = arrayListOf<ChooseImageBean>()

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)

        title_name_view.text = "团队资料"

        // Seeds the trailing add tile; with no photos the grid shows only this entry.
        imageList.add(ChooseImageBean("", "", true))

        recyclerviewImage.layoutManager = GridLayoutManager(this, 3)
        recyclerviewImage.adapter =
            ChooseImageAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(id: Int, what: Int, bean: ChooseImageBean?) {
                    // what 0 is a tap and what 1 a delete; only the add tile opens the picker and
                    // only a real photo can be deleted, so the trailing tile is never removed
                    // here.
                    when (what) {
                        0 -> {
                            if (bean?.empty == true) {
                                permissionCheck()
                            }
                        }
                        1 -> {
                            //删除
                            if (bean?.empty != true) {
                                imageList.removeAt(id)
                                recyclerviewImage.adapter?.notifyItemRemoved(id)
                                // Rebinds every item from the removed position to the end so their
                                // positions stay current; for example, with 3 photos plus the
                                // tile, deleting id 1 leaves size 3 and rebinds positions 1 and 2.
                                recyclerviewImage.adapter?.notifyItemRangeChanged(
                                    id,
                                    imageList.size - id
                                )
                            }
                        }


                    }

                }

            })

    }

    /**
     * Opens the photo picker at once when all three permissions are held or the device is older
     * than 6.0; otherwise it asks for them with code 100 and onRequestPermissionsResult continues
     * the flow.
     */
    internal fun permissionCheck() {
        // 第 1 步: 检查是否有相应的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            // A single missing permission is enough to request all three again.
            var isAllGranted = true
            for (per in permissions) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                }
            }
            if (!isAllGranted) {
                ActivityCompat.requestPermissions(
                    this, permissions, 100
                )
                return
            } else {
                // 权限允许了，就可以选择图片了
                chooseImage()
            }
        } else {
            // 权限允许了，就可以选择图片了
            chooseImage()
        }
    }

    /**
     * Same check for the logo, using code 200 so that a granted result leads to chooseImage2.
     */
    private fun permissionCheck2() {
        // 第 1 步: 检查是否有相应的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            var isAllGranted = true
            for (per in permissions) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                }
            }
            if (!isAllGranted) {
                ActivityCompat.requestPermissions(
                    this, permissions, 200
                )
                return
            } else {
                // 权限允许了，就可以选择图片了
                chooseImage2()
            }
        } else {
            // 权限允许了，就可以选择图片了
            chooseImage2()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        var isAllGranted = true // 是否全部权限已授权
        // For codes 100 and 200, any denied entry fails the whole request, showing a toast and
        // opening no picker.
        if (requestCode == 100 || requestCode == 200) {

            // 检查权限有没有授权
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                    isAllGranted = false
                }
            }
        }
        if (isAllGranted) {
            //在这里实现开启照相,打开相册等功能
            if (requestCode == 100) {

                chooseImage()
            } else {
                chooseImage2()
            }

        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    private fun chooseImage() {
        // The list ends with the add tile, so 10 entries hold 9 images.
        if (10 - imageList.size <= 0) {
            ToastUtil.showToast(this, "最多选择9张图片")
            return
        }
        // Example: 3 photos plus the tile is size 4, so up to 6 more can be picked, reaching 9; at
        // size 10 the toast above shows and no picker opens.
        Matisse.from(this@TeamInfoActivity)
            .choose(MimeType.ofImage())
            .countable(true) //有序选择图片
            .maxSelectable(10 - imageList?.size!!) //最大选择数量
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false) //使用相机，和 captureStrategy 一起使用
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider")) //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .imageEngine(MyImageEngine()).forResult(100)
    }

    /**
     * The logo picker allows a single image and, unlike the photo picker, also lets the user take
     * a picture with the camera, saved through the app's file provider.
     */
    private fun chooseImage2() {
        Matisse.from(this@TeamInfoActivity)
            .choose(MimeType.ofImage())
            .countable(true) //有序选择图片
            .maxSelectable(1) //最大选择数量
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(true) //使用相机，和 captureStrategy 一起使用
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider")) //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .imageEngine(MyImageEngine()).forResult(200)
    }

    private var logoPath = ""
    private var logoUrl = ""

    /**
     * A cancelled pick changes nothing, and an empty path list is ignored as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {


            val result = Matisse.obtainPathResult(data)
            if (result.isNullOrEmpty().not()) {
                if (requestCode == 100) {
                    // Drops the trailing add tile so the new paths go in before it, then puts it
                    // back at the end.
                    imageList.removeAt(imageList.size - 1)
                    result.forEach {
                        imageList.add(ChooseImageBean(it, "", false))
                    }

                    imageList.add(ChooseImageBean("", "", true))
                    recyclerviewImage.adapter?.notifyDataSetChanged()
                } else {
                    // Only the first path is used, matching the single-image limit of
                    // chooseImage2; the close button appears so the logo can be cleared, and
                    // FIT_XY stretches the image to the view.
                    ivLogo.load(result[0])
                    ivLogoClose.visibility = View.VISIBLE
                    ivLogo.setImageResource(R.drawable.shape_so_transparent)
                    ivLogo.scaleType = ImageView.ScaleType.FIT_XY
                }

            }


        }
    }

    /**
     * Counts real photos by skipping beans flagged empty, so the add tile is left out; 3 photos
     * plus the tile gives 3.
     */
    private fun getImageCount(): Int {
        var count = 0
        imageList.forEach {
            if (!it.empty) {
                count++
            }
        }

        return count
    }
}
