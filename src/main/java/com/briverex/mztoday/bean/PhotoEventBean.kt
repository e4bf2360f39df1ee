/*
 * Groups a list of child entries under an event with a name and an id.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class PhotoEventBean(var name:String,var id:String,var children: List<PhotoEventChildBean>):BaseBen(){
    /**
     * This is a body property, so equals, hashCode and copy ignore it.
     */
    var select = false
}
