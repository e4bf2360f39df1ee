/*
 * Lets the user pick a place on an AMap map and hands the chosen coordinates and label to other
 * screens through an EventBus ChooseLocationEvent. Each device location fix centres the camera,
 * moves the single pin there and starts a fresh first-page POI search. The search covers 1000 m
 * around the device when the search box is empty and is a keyword search otherwise. Results fill a
 * bottom-sheet list, and tapping an entry moves the target and the pin to that place. The `clean`
 * and `loading` flags decide whether a returned page replaces or extends the list and keep at most
 * one request in flight.
 */
package com.briverex.mztoday.ui.volunteer

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.mztoday.R
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.ui.volunteer.test.AuthorStaticsAdapter

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ColorUtil

/**
 * Registers itself as the listener for both POI and geocode searches, so results arrive in the
 * callbacks below; the forward-geocode callback does nothing.
 */
class MapActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>(),
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
    }
    /**
     * Controls the sheet holding the result list; it is expanded whenever the search box gains
     * focus or is touched while focused.
     */
    private var behavior1: BottomSheetBehavior<View>?=null
    private var aMap: AMap?=null
    //经度
    private var longtitude = 0.0

    //纬度
    private var latitude = 0.0
    /**
     * Target coordinates sent on confirm; set by each location fix or list tap, and 0.0 until
     * either happens.
     */
    private var targetLatitude = 0.0
    private var targetLongtitude = 0.0
    /**
     * Label sent with the target: the first result of a fresh search, a tapped item's title, or a
     * reverse-geocoded formatted address.
     */
    private var address:String = ""

    /**
     * At most one pin is kept on the map; addMarker removes this one before adding the next.
     */
    private var marker: Marker? = null

    /**
     * True makes the next POI result replace the list (location fix or new search); false appends
     * it (scroll paging).
     */
    private var clean = true

    /**
     * true while a POI search has been sent and its result has not come back yet.
     */
    private var loading = false

    /**
     * Shared with the adapter and changed in place, so every change must be followed by
     * notifyDataSetChanged.
     */
    private val mList=ArrayList<PoiItem>()
    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun bindViewAndModel() {}

    override fun initEveryOne() {
        initBar(getViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), getViewById(R.id.bar_view))
        getViewById<TextView>(R.id.title_name_view).text = intent?.getStringExtra("title")
        getViewById<TextView>(R.id.tv_right_text).text = "确定"
        getViewById<TextView>(R.id.tv_right_text).setTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd))
        // aMap must be assigned before initLocation runs, because every map call there goes
        // through it.
        aMap = getViewById<MapView>(R.id.mapView).map
        behavior1 = BottomSheetBehavior.from(getViewById<ConstraintLayout>(R.id.behavior_sheet))
        val rv=getViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager=LinearLayoutManager(rv.context)
        // A tap only moves the target, title and pin to that POI; it does not start a new search.
        val adapter=AuthorStaticsAdapter(mList,object :IOnItemClick<PoiItem>{
            override fun onItemClick(type: Int, position: Int, item: PoiItem) {
                targetLatitude=item.latLonPoint.latitude
                targetLongtitude=item.latLonPoint.longitude
                getViewById<TextView>(R.id.titleTv).text=item.title
                address=item.title
                addMarker(targetLatitude,targetLongtitude)
            }
        })
        rv.adapter=adapter
        initLocation()
    }

    /**
     * Asks for location updates at 2000 ms intervals with the blue-dot layer on, starting at zoom
     * 16.
     */
    private fun initLocation() {
        val myLocationStyle: MyLocationStyle
        myLocationStyle = MyLocationStyle()


        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.isMyLocationEnabled = true
        aMap?.animateCamera(CameraUpdateFactory.zoomTo(16f))
        // Every fix resets the target to the device position and reloads page 1, so a place picked
        // from the list is replaced when a new fix arrives.
        aMap?.setOnMyLocationChangeListener {
            Log.e("wt", "${it.latitude} -- ${it.longitude}")
            aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(it.latitude, it.longitude)))
            latitude = it.latitude
            longtitude = it.longitude
            targetLatitude=latitude
            targetLongtitude=longtitude
            addMarker(targetLatitude,targetLongtitude)
            clean=true
            pageNum=1
            searchRound()
        }
    }

    private fun getLocationAddress() {
        showLoadingDialog()
    }

    /**
     * Reads the reverse-geocode result; when it has no address, address and tvAddress keep their
     * old values, but the dialog is still dismissed.
     */
    override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
        dismissLoadingDialog()
        if (p0?.regeocodeAddress!=null) {
            Log.e("wt", "${p0.regeocodeAddress.streetNumber.street}---${p0.regeocodeAddress.building}---${p0.regeocodeAddress.formatAddress}")
            address=p0.regeocodeAddress.formatAddress
            getViewById<TextView>(R.id.tvAddress).text=p0.regeocodeAddress.formatAddress
        }
    }

    /**
     * Flies the camera to the point at zoom 16 and drops a non-draggable pin there, replacing any
     * earlier pin.
     */
    private fun addMarker(latitude:Double,lngtitude:Double) {
        if (marker != null) {
            if (marker != null) marker?.remove()
        }
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, lngtitude), 16f))
        marker = aMap?.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_ding))
                .draggable(false)
                .title("")
                .position(LatLng(latitude, lngtitude))
        )
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
        dismissLoadingDialog()
    }

    /**
     * Clears `loading` first so scrolling may request the next page. For example, a fresh search
     * returning 20 POIs empties the list, adds all 20 and makes item 0's title the default
     * address. An appended page leaves address untouched, and a null or empty page adds nothing.
     */
    override fun onPoiSearched(p0: PoiResult?, p1: Int) {
        dismissLoadingDialog()
        loading = false
        if (clean) {
            mList.clear()
        }
        if (p0?.pois?.isNotEmpty()==true) {
            mList.addAll(p0?.pois!!)
        }
        if (clean&&mList.size>0) {
            address=mList[0].title
            getViewById<TextView>(R.id.titleTv).text = mList[0].title
        }
        getViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    override fun addListener() {
        getViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        // Posts whatever target is current, which is 0.0 and "" if neither a fix nor a tap has set
        // it, then closes.
        getViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            EventBus.getDefault().post(ChooseLocationEvent(targetLatitude,targetLongtitude,address))
            finish()
        }
        // Reaching the bottom (canScrollVertically(1) is false) asks for the next page in append
        // mode. It is skipped while an earlier request is still pending, so pageNum rises once per
        // returned page.
        getViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(!recyclerView.canScrollVertically(1) && !loading){
                    clean=false
                    pageNum+=1
                    searchRound()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })
        // A search action restarts at page 1 in replace mode and hides the keyboard before
        // querying. The listener returns true for every action, so all editor actions are
        // consumed.
        getViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                clean=true
                pageNum=1
                saveEditTextAndCloseIMM()
                searchRound()
            }
            true
        }
        getViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                behavior1?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
        // Returns false so the EditText still handles the touch; this covers taps while already
        // focused, which the focus listener does not see.
        getViewById<EditText>(R.id.etSearch).setOnTouchListener { v, event ->
            var editText=getViewById<EditText>(R.id.etSearch)
            if (editText.isFocused()) {
                        behavior1?.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
            false
        }
    }

    /**
     * Builds a query from the box text with empty type and city, using the shared pageNum and
     * pageSize; the result comes back asynchronously to onPoiSearched.
     */
    private fun searchRound() {
        showLoadingDialog()
        loading = true
        val query = PoiSearch.Query(getViewById<EditText>(R.id.etSearch).text.toString(), "", "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.pageNum = pageNum//设置查询页码
        query.pageSize = pageSize//设置每页返回多少条数据
        val poiSearch = PoiSearch(this, query)

        // With no keyword, the search is bounded to a 1000 m radius around the last device fix
        // (latitude/longtitude), not the tapped target.
        if (getViewById<EditText>(R.id.etSearch).text.toString().isEmpty() ) {
            val lp = LatLonPoint(latitude, longtitude)//中心点坐标
            poiSearch.bound = PoiSearch.SearchBound(lp, 1000)//设置周边搜索区域信息
        }
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()//异步搜索
    }


    /**
     * These lifecycle overrides pass each event on to the MapView, which needs them to create,
     * pause, resume, save and release the map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        getViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        getViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        getViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        getViewById<MapView>(R.id.mapView).onDestroy()
    }
}
