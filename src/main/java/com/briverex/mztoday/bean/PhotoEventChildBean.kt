/*
 * Holds one child entry of an event, with a name and an id.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class PhotoEventChildBean(var name:String,var id:String):BaseBen(){
    /**
     * This is a body property, so equality and copy ignore the selection.
     */
    var select = false
}
