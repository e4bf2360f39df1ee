package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

//上报事件的bean
data class ReportEventBean(var evenType:ArrayList<PhotoEventBean>, var type: String):BaseBen()
