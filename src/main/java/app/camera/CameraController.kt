/*
 * Declares what a camera exposes to its callers: identity, sensor orientation, formats and output
 * sizes, crop, frame-rate ranges, and observable torch, zoom and exposure state.
 */
package app.camera

import android.graphics.Rect
import androidx.lifecycle.LiveData
import config.CameraConfig
import state.Globals
import tasks.ActivityHolder

interface CameraController {

    /**
     * The default stores the holder in the shared Globals, so all controllers write and read one
     * value.
     */
    fun setDisplayMode(displayMode: ActivityHolder) {
        Globals.activityHolder = displayMode
    }

    fun getLensFacing(): Int
    fun getCameraId(): String
    fun getSensorOrientation(): Int
    fun getSupportedFormats(): Set<*>
    fun getOutputSizes(format: Int): List<*>
    fun getMaxSizeFor(format: Int): Int
    fun getSessionConfig(): Any
    fun getUseCaseConfig(): CameraConfig
    fun getCropRect(): Rect?
    fun getSupportedFpsRanges(): Set<*>
    fun isTorchEnabled(): Boolean
    fun getTorchState(): LiveData<*>
    fun getZoomState(): LiveData<*>
    fun getExposureState(): LiveData<*>
    fun getSupportedModes(): Set<*>
    fun toLegacy(): CameraController = this
}
