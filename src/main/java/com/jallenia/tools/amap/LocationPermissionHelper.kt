/*
 * Turns a location permission request into a province and city lookup. requestLocationPermission
 * asks for fine and coarse location together. Only when both are granted does it show a progress
 * dialog, check that a system location provider is on, and then pass the result callback, wrapped
 * in LocationListenerAdapter, to AmapLocationFacade. A denial of either permission goes to the
 * refuse callback instead. hasLocationPermission checks the same pair without prompting.
 */
package com.jallenia.tools.amap

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.jallenia.tools.util.AppContextHolder
import com.jallenia.tools.util.ProgressDialogHelper
import com.permissionx.guolindev.PermissionX

object LocationPermissionHelper {

    /**
     * 检查系统定位开关（网络或GPS）
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager =
            AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider is enough: with GPS off but network location on, this still returns
        // true.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }


    private fun startLocationWithResult(
        activity: FragmentActivity,
        onResult: (
            province: String,
            city: String,
            province_code: String,
            city_code: String,
        ) -> Unit
    ) {

        //弹窗
        ProgressDialogHelper.show(activity, "定位中")
        // When location is off, the toast is shown, the dialog closed and location not started.
        if (!isLocationEnabled()) {
            // Toast 提醒打开定位
            Toast.makeText(activity, "定位未开启", Toast.LENGTH_SHORT).show()
            ProgressDialogHelper.dismiss()
            return
        }
        // The activity serves as the context here, and the facade rebuilds its client on each
        // call, so a repeated request replaces the previous client.
        AmapLocationFacade.start(activity, LocationListenerAdapter(onResult))
    }

    /**
     * 检查是否有定位权限
     */
    fun hasLocationPermission(activity: FragmentActivity): Boolean {
        return PermissionX.isGranted(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) && PermissionX.isGranted(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * 申请定位权限，授权后开始定位并回调结果，拒绝时回调 refuse
     */
    fun requestLocationPermission(
        activity: FragmentActivity,
        result: (province: String, city: String, province_code: String, city_code: String) -> Unit,
        refuse: () -> Unit
    ) {
            PermissionX.init(activity)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        startLocationWithResult(activity, result)
                    } else {
                        // Runs if either permission is denied, for example when coarse is granted
                        // but fine is refused.
                        refuse.invoke()
                    }
                }
    }
}
