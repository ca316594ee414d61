/*
 * Checks and requests location permissions. A device below Android M counts as granted, and on
 * later versions either the coarse or the fine permission is enough. Requests are made only on M
 * and later, always under REQUEST_CODE_LOCATION.
 */
package org.telegram.messenger

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtils {

    val REQUEST_CODE_LOCATION = 2


    val LOCATION_PERMISSION = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var hasLocationPermission = false

    @TargetApi(Build.VERSION_CODES.M)
    fun checkLocationPermission(activity: Activity): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Whatever permissions are passed, the result comes back under REQUEST_CODE_LOCATION. Below M
     * nothing is requested, so no result arrives.
     */
    fun requestPermission(activity: Activity, permissions: Array<String?>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE_LOCATION)
        }
    }
}
