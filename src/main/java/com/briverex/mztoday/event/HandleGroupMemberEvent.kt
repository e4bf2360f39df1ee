package com.briverex.mztoday.event

/**
 * 解散或添加群组通知刷新页面
 */
class HandleGroupMemberEvent {
}
