package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Both fields are nullable; callers must handle a missing userId or userSig.
 */
data class TencentRtcIMVOBean(
    var userId:String?,//标识用户唯一识别号
    var userSig:String?//用于校验 TRTC 进入房间权限的票据
):BaseBen()
