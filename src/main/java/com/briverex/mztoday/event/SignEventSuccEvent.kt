package com.briverex.mztoday.event

/**
 * 签到成功相关事件
 */
class SignEventSuccEvent {
}
