/*
 * Packs a small opcode and two untyped payloads into a Runnable, so one class can be posted to
 * executors, handlers or runOnUiThread for many unrelated deferred jobs: exposure-observer wiring,
 * camera registry release, surface termination tracking, live-data source registration,
 * latch-guarded runs, thread-priority wrappers, callable-to-future bridging, GL input and output
 * surface setup, plugin teardown, a calendar query and capture-result fan-out. run() switches on
 * opcode and casts each payload to the type that case expects, so a mismatched pair fails with
 * ClassCastException only when the task runs. Cases 23, 24 and 25 form a chain: 23 reads the
 * calendar, then posts a new task with 24 or 25 to the activity's UI thread to deliver the
 * outcome.
 */
package app.camera

import activity.BackCallback
import activity.BackRegistration
import analytics.AnalyticsConnector
import analytics.CollectionKey
import android.app.Activity
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.os.Process
import android.os.StrictMode
import android.provider.CalendarContract
import android.util.Log
import android.view.Surface
import androidx.lifecycle.B_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import apps.AppInstance
import batch.RequestBatch
import ble.device.DeviceBean
import callbacks.IndexedCallback
import camera2.CameraImpl
import camera2.CaptureResultDispatcher
import camera2.CaptureResultListener
import com.bl.blelibrary.BLEService
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import components.DeferredProvider
import components.LazySet
import dual.DualInputSurfaceCallback
import dual.DualSurfaceProcessor
import executors.TaskFuture
import executors.ThreadSettings
import futures.FutureHolder
import gl.GlUtils
import host.HostActivity
import inject.Provider
import listeners.SurfaceCloseListener
import livedata.ForwardingObserver
import livedata.SourceMediator
import log.Logger
import measurement.MeasurementSdk
import plugin.PluginBinding
import processing.InputSurfaceCallback
import processing.OutputSurface
import processing.SurfaceProcessor
import requests.SurfaceOutputEvent
import requests.SurfaceRequest
import requests.TransformationNotifier
import results.PendingResult
import util.BleUtils
import signals.Event
import structures.MapEntry
import tasks.ActivityHolder
import tasks.DispatchConsumer
import tasks.DispatchRunnable
import tasks.TaskListener
import text.TypefaceTarget
import util.ResultConsumer
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several deferred actions, selected by [opcode], on the two payloads.
 */
class DispatchTask(
    @JvmField val opcode: Int,
    @JvmField val payload1: Any?,
    @JvmField val payload2: Any?
) : Runnable {

    /**
     * The arguments are swapped on purpose: the handle becomes payload1 and the registry payload2,
     * which is the order case 2 casts them in.
     */
    constructor(owner: CameraRegistry, lifecycle: CameraHandle) : this(2, lifecycle, owner)

    override fun run() {
        // Any opcode outside 0 to 28 falls to the else branch, which casts the payloads as a
        // session error listener and a capture session.
        when (opcode) {
            0 -> {
                val lifecycle = payload1 as CameraHandle
                val observer = payload2 as Observer<Any?>
                // Undoes case 1: an observer added with observeForever is never removed by a
                // lifecycle, so it must be removed explicitly like this.
                lifecycle.getCameraController().getExposureState().removeObserver(observer)
            }
            1 -> {
                val controller = payload1 as CameraController
                val observer = payload2 as StateObserver
                controller.getExposureState().observeForever(observer)
            }
            2 -> {
                val owner = payload2 as CameraRegistry
                val lifecycle = payload1 as CameraHandle
                // The registry lock makes the removal and the empty check atomic against other
                // threads changing the set; only removing the last camera completes the release
                // future with null and clears both release fields.
                synchronized(owner.lock) {
                    owner.cameras.remove(lifecycle)
                    if (owner.cameras.isEmpty()) {
                        owner.releaseCompleter.javaClass
                        owner.releaseCompleter.complete(null)
                        owner.releaseCompleter = null
                        owner.releaseFuture = null
                    }
                }
            }
            3 -> {
                val surface = payload1 as DeferrableSurface
                val stackTrace = payload2 as String
                try {
                    // get() blocks until the surface's termination future finishes; only then are
                    // the counters read, e.g. three active surfaces leave remaining = 2, logged
                    // together with the total count.
                    surface.terminationFuture.get()
                    val remaining = DeferrableSurface.activeCount.decrementAndGet()
                    val initialCount = DeferrableSurface.totalCount.get()
                    surface.logCounts(remaining, initialCount, "Surface terminated")
                } catch (e: Exception) {
                    // payload2 is the stack trace captured when this task was built, so the log
                    // shows where the surface was created rather than this thread's stack.
                    Logger.log("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
                    // closed and useCount are read under the surface lock so the exception message
                    // shows a consistent snapshot before it is rethrown.
                    synchronized(surface.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface, surface.closed, surface.useCount
                            ), e
                        )
                    }
                }
            }
            4 -> {
                val liveData = payload1 as SourceMediator
                val source = payload2 as LiveData<*>?
                val innerObserver = IndexedCallback(liveData, 1)
                val wrapper = ForwardingObserver(innerObserver)
                if (source == null) {
                    throw NullPointerException("source cannot be null")
                }
                val proxyWrapper = B_2(source, wrapper)
                val list = liveData.sources.get(source)
                val previous = list?.value
                // result is true when the source is already registered; in that case no new entry
                // is added and the earlier wrapper is checked instead.
                val result = list != null
                val item = previous as B_2?
                if (!result) {
                    val newEntry = MapEntry(source, proxyWrapper)
                    liveData.sources.count++
                    val last = liveData.sources.tail
                    if (last == null) {
                        liveData.sources.head = newEntry
                        liveData.sources.tail = newEntry
                    } else {
                        last.next = newEntry
                        newEntry.previous = last
                        liveData.sources.tail = newEntry
                    }
                }
                // Because wrapper is created fresh on every run, an already-registered source
                // never matches it by identity and this throws; a new source is observed at once
                // only while the mediator has active observers.
                if (item != null && item.b !== wrapper) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                } else if (item == null && liveData.activeCount > 0) {
                    source.observeForever(proxyWrapper)
                }
            }
            5 -> {
                val command = payload1 as DispatchRunnable
                val latch = payload2 as CountDownLatch
                try {
                    command.run()
                } finally {
                    latch.countDown()
                }
            }
            6 -> {
                val inputEdge = payload1 as DeferredProvider
                val emission = payload2 as Provider
                // The delegate must still be the EMPTY sentinel, so a second provide throws
                // IllegalStateException; the handler swap and delegate assignment happen together
                // under the provider's monitor, and the waiting handler is then handed the provider.
                check(inputEdge.delegate === DeferredProvider.EMPTY) { "provide() can be called only once." }
                val callback = synchronized(inputEdge) {
                    val old = inputEdge.handler
                    inputEdge.handler = null
                    inputEdge.delegate = emission
                    old
                }
                callback!!.handle(emission)
            }
            7 -> {
                val outputEdge = payload1 as LazySet
                val receiver = payload2 as Provider
                synchronized(outputEdge) {
                    val list = outputEdge.values
                    // Under the set's monitor: once values exist, the provider is resolved
                    // immediately; before that it is queued in pendingProviders.
                    if (list != null) {
                        list.add(receiver.get())
                    } else {
                        outputEdge.pendingProviders.add(receiver)
                    }
                }
            }
            8 -> {
                applyCollectionFlag()
            }
            9 -> {
                val wrapper = payload1 as ThreadSettings
                val task = payload2 as Runnable
                // Priority and StrictMode policy are applied to the current thread before the task
                // runs and are not restored afterwards, so they stay on that thread.
                Process.setThreadPriority(wrapper.priority)
                val policy = wrapper.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                task.run()
            }
            10 -> {
                val callable = payload1 as Callable<*>
                val wrapper = payload2 as FutureHolder
                val future = wrapper.future as TaskFuture
                try {
                    // The callable's return value completes the future; any Exception it throws
                    // fails the future instead, so a waiter always gets one outcome.
                    future.complete(callable.call())
                } catch (e: Exception) {
                    future.fail(e)
                }
            }
            11 -> {
                val surfaceSpec = payload1 as SurfaceProcessor
                val spec = payload2 as OutputSurface
                // The close listener is tagged 1 with this processor and spec; the surface is
                // registered with the renderer and recorded under its spec so it can be found when
                // it closes.
                val surface = spec.getSurface(
                    surfaceSpec.executor,
                    SurfaceCloseListener(1, surfaceSpec, spec)
                )
                surfaceSpec.renderer.registerOutput(surface)
                surfaceSpec.outputSurfaces[spec] = surface
            }
            12 -> {
                startPreviewSurface()
            }
            13 -> {
                val output = payload1 as OutputSurface
                val ref = payload2 as AtomicReference<*>
                // The consumer is read from the reference when the task runs, not when it was
                // posted, so a later replacement receives the event.
                val callback = ref.get() as ResultConsumer
                callback.accept(SurfaceOutputEvent(output))
            }
            14 -> {
                val surfaceSpec = payload1 as DualSurfaceProcessor
                val request = payload2 as SurfaceRequest
                surfaceSpec.inputCount++
                val info = surfaceSpec.renderer
                val isPrimary = request.isPrimary
                val resolution = request.resolution
                // Both checks require an initialized renderer and the caller to be on the
                // renderer's GL thread before a GL texture is wrapped.
                GlUtils.checkInitialized(info.initialized, true)
                GlUtils.checkGlThread(info.glThread)
                // isPrimary selects the texture: a primary request wraps primaryTextureId, any
                // other wraps secondaryTextureId; e.g. a 1920x1080 request sets a 1920x1080
                // buffer.
                val textureId = if (isPrimary) info.primaryTextureId else info.secondaryTextureId
                val surfaceTexture = SurfaceTexture(textureId)
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(surfaceTexture)
                request.provideSurface(
                    surface,
                    surfaceSpec.executor,
                    DualInputSurfaceCallback(surfaceSpec, surfaceTexture, surface)
                )
                // Only the secondary texture gets a frame-available listener here; the primary one
                // is only stored.
                if (isPrimary) {
                    surfaceSpec.primaryTexture = surfaceTexture
                } else {
                    surfaceSpec.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(surfaceSpec, surfaceSpec.handler)
                }
            }
            15 -> {
                val surfaceSpec = payload1 as DualSurfaceProcessor
                val spec = payload2 as OutputSurface
                val surface = spec.getSurface(
                    surfaceSpec.executor,
                    SurfaceCloseListener(2, surfaceSpec, spec)
                )
                // Same as case 11 but for the dual processor, with the close listener tagged 2.
                surfaceSpec.renderer.registerOutput(surface)
                surfaceSpec.outputSurfaces[spec] = surface
            }
            16 -> {
                val flutterAppName = payload1 as String
                val tcs = payload2 as TaskCompletionSource<Void>
                try {
                    val app = AppInstance.forName(flutterAppName)
                    // An IllegalStateException from delete is ignored so the task still succeeds;
                    // a failed lookup sets the exception and returns, so setResult is never
                    // reached after it.
                    try {
                        app.delete()
                    } catch (e: IllegalStateException) {
                    }
                } catch (e: Exception) {
                    tcs.setException(e)
                    return
                }
                try {
                    tcs.setResult(null)
                } catch (e: Exception) {
                    tcs.setException(e)
                }
            }
            17 -> {
                val callback = payload1 as RequestBatch?
                val binding = payload2 as PluginBinding
                val permissions = HashSet<String>()
                // A null batch leaves the permission set empty.
                if (callback != null) {
                    permissions.addAll(callback.items)
                }
                val listener = binding.listener as TaskListener
                listener.javaClass
            }
            18 -> {
                val target = payload1 as TypefaceTarget
                val typeface = payload2 as Typeface
                target.onTypeface(typeface)
            }
            19 -> {
                val service = payload1 as HostActivity
                val reply = payload2 as BackCallback
                // The registration pairs the callback with its host before it is queued.
                service.backQueue.add(BackRegistration(reply, service))
            }
            20 -> {
                val service = payload1 as BLEService
                val data = payload2 as String
                service.writeNext(data)
            }
            21 -> {
                // The completion source gets null only if both calls succeed; any Exception from
                // them goes to setException.
                val auth = payload1 as io.flutter.plugins.firebase.auth.d_2
                val tcs = payload2 as TaskCompletionSource<Void>
                auth.javaClass
                try {
                    auth.i()
                    io.flutter.plugins.firebase.auth.d_2.Z.clear()
                    tcs.setResult(null)
                } catch (e: Exception) {
                    tcs.setException(e)
                }
            }
            22 -> {
                val device = payload1 as DeviceBean
                val pendingResult = payload2 as PendingResult
                val macId = device.device.address
                // Without a token only an error is logged; otherwise a DispatchRunnable for the
                // device address is posted 1000 ms later through a Handler bound to the current
                // thread's looper.
                if (BleUtils.authToken == null) {
                    Log.e("SDK AUTH", "Authentication failed.")
                } else {
                    val handler = Handler()
                    handler.postDelayed(DispatchRunnable(macId, 19), 1000)
                }
                // The pending result succeeds with null immediately, on both the authenticated and
                // the failed path.
                pendingResult.success(null)
            }
            23 -> {
                val fetch = payload1 as ActivityHolder
                val pendingResult = payload2 as PendingResult
                try {
                    val activity = fetch.activity as Activity

                    val projection = arrayOf(
                        CalendarContract.Events._ID,
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DTSTART,
                        CalendarContract.Events.CALENDAR_DISPLAY_NAME
                    )


                    // Passed as the selection argument, so only events starting now or later, with
                    // an alarm and not deleted, are returned; the sort string orders them by start
                    // and caps them at 100.
                    val currentTime = System.currentTimeMillis().toString()
                    val selection =
                        "${CalendarContract.Events.DTSTART} >= ? AND " +
                                "${CalendarContract.Events.HAS_ALARM} = 1 AND " +
                                "${CalendarContract.Events.DELETED} = 0"

                    val events = ArrayList<Map<String, String>>()
                    val cursor = activity.contentResolver.query(
                        CalendarContract.Events.CONTENT_URI,
                        projection,
                        selection,
                        arrayOf(currentTime),
                        "${CalendarContract.Events.DTSTART} ASC LIMIT 100"
                    )
                    // use closes the cursor afterwards; a null cursor skips the loop and an empty
                    // list is still delivered.
                    cursor?.use { data ->

                        while (data.moveToNext()) {
                            val id = data.getLong(data.getColumnIndexOrThrow(CalendarContract.Events._ID))

                            val title = data.getString(data.getColumnIndexOrThrow(CalendarContract.Events.TITLE))?.trim()
                            // Titles are trimmed first, so null, empty or whitespace-only titles
                            // drop the event.
                            if (title.isNullOrEmpty()){
                                continue
                            }

                            val dtstart = data.getLong(data.getColumnIndexOrThrow(CalendarContract.Events.DTSTART))
                            // Start times are formatted with milliseconds and a numeric offset in
                            // the device's default time zone, with a US locale so digits are
                            // ASCII.
                            val dateFormat = java.text.SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                                java.util.Locale.US
                            )
                            dateFormat.timeZone = java.util.TimeZone.getDefault()
                            val dueDateString = dateFormat.format( Date(dtstart))
                            // A missing calendar display name becomes an empty string, so every
                            // map has all four keys.
                            val listTitle = data.getString(data.getColumnIndexOrThrow(CalendarContract.Events.CALENDAR_DISPLAY_NAME)) ?: ""
                            val item = mapOf(
                                "id" to id.toString(),
                                "title" to title,
                                "dueDate" to dueDateString,
                                "listTitle" to listTitle
                            )
                            events.add(item)
                        }
                    }
                    // Results are delivered on the UI thread through case 24; any exception during
                    // the query goes through case 25 instead.
                    activity.runOnUiThread(DispatchTask(24, pendingResult, events))
                } catch (e: Exception) {
                    val activity = fetch.activity as Activity
                    activity.runOnUiThread(DispatchTask(25, pendingResult, e))
                }
            }
            24 -> {
                val pendingResult = payload1 as PendingResult
                pendingResult.success(payload2 as ArrayList<*>)
            }
            25 -> {
                val pendingResult = payload1 as PendingResult
                val e = payload2 as Exception
                // Uses the exception's message when present, else a fixed fallback text, under the
                // code calendar_read_failed.
                pendingResult.error(null, "calendar_read_failed", e.message ?: "Unable to read calendar reminders")
            }
            26 -> {
                val channel = payload1 as PendingResult
                val result = payload2
                (channel.inner as PendingResult).success(result)
            }
            27 -> {
                val callback = payload1 as CaptureResultDispatcher
                val result = payload2 as TotalCaptureResult
                // Listeners returning true are collected and removed after the loop, since
                // removing them while iterating the set would throw
                // ConcurrentModificationException; e.g. three listeners with one match leave two.
                val matched = HashSet<CaptureResultListener>()
                val callbacks = callback.listeners as HashSet<CaptureResultListener>
                for (item in callbacks) {
                    if (item.onCaptureResult(result)) {
                        matched.add(item)
                    }
                }
                if (!matched.isEmpty()) {
                    callbacks.removeAll(matched)
                }
            }
            28 -> {
                val data = payload1 as CameraImpl
                val id = payload2 as String
                data.debugLog("Use case $id INACTIVE", null)
                // The use case is marked inactive and its entry dropped only if it is also not
                // attached; the capture session is updated in every case, even for an unknown id.
                val info = data.attachState.attachInfoMap as LinkedHashMap<String, UseCaseAttachInfo>
                if (info.containsKey(id)) {
                    val attachInfo = info[id]!!
                    attachInfo.active = false
                    if (!attachInfo.attached) {
                        info.remove(id)
                    }
                }
                data.updateCaptureSession()
            }
            else -> {
                val callback = payload1 as SessionErrorListener
                val session = payload2 as CaptureSession
                // Reports this session to the listener with the surface-needs-reset error.
                callback.onError(session, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET)
            }
        }
    }

    /**
     * Reads the enabled flag from the event and passes it to the measurement client's zzK under
     * the connector's class lock; checkNotNull throws if no connector instance is set.
     */
    private fun applyCollectionFlag() {
        val pair = payload1 as Map.Entry<*, *>
        val event = payload2 as Event
        val entry = pair.key as CollectionKey
        val enabled = event.payload.enabled
        synchronized(AnalyticsConnector::class.java) {
            val instance = AnalyticsConnector.instance
            Preconditions.checkNotNull(instance)
            val client = (instance.sdk as MeasurementSdk).client
            client.zzK(enabled)
        }
    }

    /**
     * Single-input version of case 14: wraps the renderer's external texture in a surface sized to
     * the request and hands it to the request's consumer.
     */
    private fun startPreviewSurface() {
        val surfaceSpec = payload1 as SurfaceProcessor
        val previewRequest = payload2 as SurfaceRequest
        surfaceSpec.inputCount++
        val info = surfaceSpec.renderer

        GlUtils.checkInitialized(info.initialized, true)
        GlUtils.checkGlThread(info.glThread)

        val texture = SurfaceTexture(info.externalTextureId)

        texture.setDefaultBufferSize(previewRequest.resolution.width, previewRequest.resolution.height)

        val surface = Surface(texture)
        val worker = surfaceSpec.executor
        val listener = DispatchConsumer(2, surfaceSpec, previewRequest)
        // The listener and executor are installed and any existing transformation info read in one
        // locked block, so info set before this point is still delivered once through the notifier
        // below.
        var transformationInfo = synchronized(previewRequest.lock, {
            previewRequest.transformationListener = listener
            previewRequest.transformationExecutor = worker
            previewRequest.transformationInfo
        })
        if (transformationInfo != null) {
            worker.execute(TransformationNotifier(listener, transformationInfo, 0))
        }
        previewRequest.provideSurface(
            surface,
            surfaceSpec.executor,
            InputSurfaceCallback(surfaceSpec, previewRequest, texture, surface)
        )
        // The frame-available listener is attached last, after the surface has been handed over.
        texture.setOnFrameAvailableListener(surfaceSpec, surfaceSpec.handler)
    }
}
