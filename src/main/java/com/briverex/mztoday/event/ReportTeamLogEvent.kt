package com.briverex.mztoday.event

/**
 * 服务记录上报后需要刷新服务记录条目
 */
class ReportTeamLogEvent {
}
