package com.briverex.mztoday.event

/**
 * 上报志愿活动之后需要刷新英雄榜
 */
class ReportVolunteerEventEvent {
}
