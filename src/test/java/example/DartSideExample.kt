/*
 * The program's start as a user runs it: MainActivity under Robolectric, with this example playing
 * the Dart side. It does the host's part (Bluetooth on, the LE feature, the permissions), listens
 * to the events, calls getDevices and startScan, and prints what comes back. The licence
 * stand-in refuses, so startScan ends in "Authentication failed." in the log.
 */
package example

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.example.photo_face.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import plugin.EventSink
import reply.Result

@RunWith(RobolectricTestRunner::class)
class DartSideExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = ArrayList<Any?>()
        activity.messenger.listen("photo_face/android_ble_bridge/events", EventSink { events.add(it) })
        val answers = ArrayList<Any?>()
        val result = object : Result {
            override fun success(value: Any?) { answers.add(value) }
            override fun error(code: String?, message: String?, details: Any?) { answers.add("error $message") }
            override fun notImplemented() { answers.add("notImplemented") }
        }
        activity.messenger.invokeMethod("photo_face/android_ble_bridge", "getDevices", null, result)
        activity.messenger.invokeMethod("photo_face/android_ble_bridge", "startScan", null, result)
        shadowOf(Looper.getMainLooper()).idle()

        println("answers: $answers")
        events.forEach { println("event: $it") }
        assertEquals(listOf(ArrayList<Any?>(), null), answers)
    }
}
