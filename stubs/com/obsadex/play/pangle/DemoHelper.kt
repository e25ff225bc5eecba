// Stand-in for DemoHelper, the sample helper of the OAID device-id SDK (MSA, library "msaoaidsec"):
// a plain device service that reports an id derived from the device's ANDROID_ID.
package com.obsadex.play.pangle

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

/**
 * Reports the id through onId on the main thread; libName names the SDK's native library, which
 * the stand-in does not load.
 */
class DemoHelper(private val onId: (String) -> Unit, libName: String) {

    /**
     * The id is a name-based UUID of ANDROID_ID, or an empty string when the device has none.
     */
    fun getDeviceIds(act: Activity, isGetOAID: Boolean, isGetVAID: Boolean, isGetAAID: Boolean) {
        val androidId = Settings.Secure.getString(act.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val id = if (androidId.isEmpty()) "" else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        Handler(Looper.getMainLooper()).post { onId(id) }
    }
}
