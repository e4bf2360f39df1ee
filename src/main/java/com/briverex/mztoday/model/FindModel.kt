/*
 * Fetches the find-page navigation list by handing back the find service's Observable unchanged,
 * with no threading or error handling added.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import io.reactivex.Observable

object FindModel{

    fun getNavigationList():Observable<BaseResponse<List<FindsBean>>>{
        return NetworkManager.getFindService().getNavigationList()
    }
}
