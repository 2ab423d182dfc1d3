/*
 * Runs DispatchTask, whose integer opcode picks one action over two operands, against hand-built
 * collaborators and checks the side effect each opcode leaves behind. Every task runs
 * synchronously on the Robolectric main thread, either through run() or as an explicit
 * DispatchTask, so assertions can follow straight after. The tests share the answers list fed by
 * result. Several also touch process-wide statics such as Globals.activityHolder,
 * AnalyticsConnector.instance, DeferrableSurface.activeCount and CalendarStandIn.fail, and some
 * restore those values before finishing. Multi-step tests depend on call order: a source or
 * observer must be registered before the events meant to reach it.
 */
package app.camera

import activity.BackCallback
import analytics.AnalyticsConnector
import analytics.CollectionKey
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.CalendarContract
import android.util.Size
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import apps.AppInstance
import batch.RequestBatch
import camera2.CameraImpl
import camera2.CaptureResultDispatcher
import camera2.CaptureResultListener
import com.google.android.gms.tasks.TaskCompletionSource
import components.DeferredProvider
import components.LazySet
import config.CameraConfig
import dual.DualSurfaceProcessor
import executors.TaskFuture
import executors.ThreadSettings
import futures.FutureHolder
import gl.GlRenderer
import host.HostActivity
import inject.Provider
import livedata.SourceMediator
import measurement.MeasurementSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import plugin.PluginBinding
import processing.OutputSurface
import processing.SurfaceProcessor
import reply.Result
import requests.SurfaceOutputEvent
import requests.SurfaceRequest
import results.PendingResult
import signals.Event
import state.Globals
import tasks.ActivityHolder
import tasks.DispatchRunnable
import tasks.TaskListener
import text.TypefaceTarget
import util.ResultConsumer
import java.util.AbstractMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    /**
     * Holds every reply sent to result in arrival order, so a test can compare the whole sequence
     * at once.
     */
    private val answers = ArrayList<Any?>()
    /**
     * A success is stored as the raw value and an error as "error:message:details", with the code
     * left out. notImplemented stores nothing, so it looks the same as no reply at all.
     */
    private val result = PendingResult(object : Result {
        override fun success(value: Any?) { answers.add(value) }
        override fun error(code: String?, message: String?, details: Any?) { answers.add("error:$message:$details") }
        override fun notImplemented() {}
    })
    /**
     * Runs each command on the calling thread before returning, so processor work handed to it has
     * finished by the time run() comes back.
     */
    private val direct = Executor { it.run() }

    /**
     * Builds a fresh task for each call; the opcode picks the action, and first and second are its
     * operands in the order that action expects.
     */
    private fun run(opcode: Int, first: Any?, second: Any?) = DispatchTask(opcode, first, second).run()

    /**
     * Every query returns a fixed default, and torch, zoom and exposure state all return the one
     * LiveData passed in, so observing any of them watches that object.
     */
    private class Controller(private val exposure: LiveData<*>) : CameraController {
        override fun getLensFacing() = 0
        override fun getCameraId() = "0"
        override fun getSensorOrientation() = 0
        override fun getSupportedFormats(): Set<*> = emptySet<Any>()
        override fun getOutputSizes(format: Int): List<*> = emptyList<Any>()
        override fun getMaxSizeFor(format: Int) = 0
        override fun getSessionConfig(): Any = Unit
        override fun getUseCaseConfig(): CameraConfig = object : CameraConfig {}
        override fun getCropRect(): Rect? = null
        override fun getSupportedFpsRanges(): Set<*> = emptySet<Any>()
        override fun isTorchEnabled() = false
        override fun getTorchState(): LiveData<*> = exposure
        override fun getZoomState(): LiveData<*> = exposure
        override fun getExposureState(): LiveData<*> = exposure
        override fun getSupportedModes(): Set<*> = emptySet<Any>()
    }

    @Test
    fun exposureObserverOnAndOffAndControllerDefaults() {
        val exposure = MutableLiveData<Any>()
        val controller = Controller(exposure)
        val observer = StateObserver()
        // Opcode 1 subscribes the observer to the controller's exposure state; setting the value
        // on the main thread then delivers 3 synchronously.
        run(1, controller, observer)
        exposure.value = 3
        assertEquals(3, observer.latest)
        // Opcode 0 receives the controller wrapped in a CameraHandle and is expected to detach the
        // same observer, leaving the LiveData with none.
        run(0, CameraHandle(controller), observer)
        assertFalse(exposure.hasObservers())
        val holder = ActivityHolder(Activity())
        // The holder lands in the process-wide Globals.activityHolder, which stays set for any
        // later test in the same run.
        controller.setDisplayMode(holder)
        assertSame(holder, Globals.activityHolder)
        assertSame(controller, controller.toLegacy())
    }

    @Test
    fun releasingTheLastCameraCompletesTheRegistry() {
        val registry = CameraRegistry()
        val first = CameraHandle(Controller(MutableLiveData<Any>()))
        val second = CameraHandle(Controller(MutableLiveData<Any>()))
        registry.cameras.addAll(listOf(first, second))
        val completer = java.util.concurrent.CompletableFuture<Void>()
        registry.releaseCompleter = completer
        // The two-argument constructor releases one handle; while the second handle is still
        // listed, the completer must stay pending.
        DispatchTask(registry, first).run()
        assertFalse(completer.isDone)
        // Releasing the last handle completes the future and clears releaseCompleter, so a later
        // release cycle needs a fresh completer.
        DispatchTask(registry, second).run()
        assertTrue(completer.isDone)
        assertNull(registry.releaseCompleter)
    }

    @Test
    fun surfaceTerminationCountsDownOrThrows() {
        val surface = DeferrableSurface()
        // activeCount is shared by every DeferrableSurface, so the baseline is read after
        // construction and only the drop by one is checked.
        val active = DeferrableSurface.activeCount.get()
        surface.terminationFuture.complete(null)
        run(3, surface, "trace")
        assertEquals(active - 1, DeferrableSurface.activeCount.get())
        val broken = DeferrableSurface()
        broken.terminationFuture.completeExceptionally(IllegalStateException())
        // A termination future that failed is expected to surface from the task as
        // IllegalArgumentException, not as the original IllegalStateException.
        assertThrows(IllegalArgumentException::class.java) { run(3, broken, "trace") }
    }

    @Test
    fun liveDataSourceIsRegisteredOnce() {
        val mediator = SourceMediator()
        // Observing first makes the mediator active, so opcode 4 subscribes to the new source at
        // once.
        mediator.observeForever {}
        val source = MutableLiveData<Any>()
        run(4, mediator, source)
        assertEquals(1, mediator.sources.count)
        source.value = "x"
        assertEquals("x", mediator.value)
        // Adding the same source a second time throws and leaves the single registration in place.
        assertThrows(IllegalArgumentException::class.java) { run(4, mediator, source) }
        assertEquals(1, mediator.sources.count)
        assertThrows(NullPointerException::class.java) { run(4, mediator, null) }
        val inactive = SourceMediator()
        val late = MutableLiveData<Any>()
        // On an inactive mediator, opcode 4 records the source without observing it; the
        // subscription starts only once the mediator gains an observer.
        run(4, inactive, late)
        assertFalse(late.hasObservers())
        val seen = ArrayList<Any?>()
        val observer = Observer<Any?> { seen.add(it) }
        inactive.observeForever(observer)
        late.value = "late value"
        assertEquals(listOf<Any?>("late value"), seen)
        // Removing the mediator's last observer detaches it from the source again.
        inactive.removeObserver(observer)
        assertFalse(late.hasObservers())
    }

    @Test
    fun latchOpensAfterTheRun() {
        val latch = CountDownLatch(1)
        // The latch starts at 1, so a count of 0 shows opcode 5 counted it down once the
        // runnable's run had returned.
        run(5, DispatchRunnable(null, 0), latch)
        assertEquals(0, latch.count)
    }

    @Test
    fun deferredProviderOnceAndLazySet() {
        val handed = ArrayList<Provider>()
        val deferred = DeferredProvider { handed.add(it) }
        val provider = Provider { "value" }
        // Opcode 6 installs the provider: get() then reads through it, the handler runs exactly
        // once with that provider, and handler is cleared to null.
        run(6, deferred, provider)
        assertEquals("value", deferred.get())
        assertNull(deferred.handler)
        assertEquals(listOf(provider), handed)
        // A second install on the same DeferredProvider is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(6, deferred, provider) }
        val set = LazySet()
        // While values is null, the provider is only queued in pendingProviders. Once values
        // exists, opcode 7 adds the provider's result ("value") instead of the provider itself.
        run(7, set, provider)
        assertEquals(setOf(provider), set.pendingProviders)
        set.values = HashSet()
        run(7, set, provider)
        assertEquals(setOf<Any>("value"), set.values)
    }

    @Test
    fun analyticsCollectionFlagGoesToTheClient() {
        val sdk = MeasurementSdk()
        AnalyticsConnector.instance = AnalyticsConnector(sdk)
        // Opcode 8 reads the flag from the Event and applies it to the client of the sdk held by
        // AnalyticsConnector.instance.
        run(8, AbstractMap.SimpleEntry(CollectionKey(), Unit), Event(true))
        assertEquals(true, sdk.client.collectionEnabled)
        // instance is static; clearing it keeps later tests apart and also makes the next call
        // fail with NullPointerException.
        AnalyticsConnector.instance = null
        assertThrows(NullPointerException::class.java) { run(8, AbstractMap.SimpleEntry(CollectionKey(), Unit), Event(false)) }
    }

    @Test
    fun threadSettingsApplyBeforeTheTask() {
        var priority = 0
        // The runnable reads the priority of its own thread, which shows opcode 9 applied the
        // ThreadSettings before running it on that same thread.
        run(9, ThreadSettings(Process.THREAD_PRIORITY_BACKGROUND, null), Runnable { priority = Process.getThreadPriority(Process.myTid()) })
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority)
    }

    @Test
    fun callableCompletesOrFailsTheFuture() {
        val future = TaskFuture()
        // Opcode 10 runs the callable and completes the holder's future with 7. A thrown exception
        // fails the future instead, and get() then reports it as the cause of an
        // ExecutionException.
        run(10, java.util.concurrent.Callable { 7 }, FutureHolder(future))
        assertEquals(7, future.get())
        val failed = TaskFuture()
        run(10, java.util.concurrent.Callable { throw java.io.IOException() }, FutureHolder(failed))
        assertTrue(assertThrows(ExecutionException::class.java) { failed.get() }.cause is java.io.IOException)
    }

    @Test
    fun outputSurfacesRegisterAndEventsGoToTheCurrentConsumer() {
        val renderer = GlRenderer()
        // Opcode 11 serves SurfaceProcessor and opcode 15 DualSurfaceProcessor with the same
        // registration behaviour, so one loop checks both.
        for ((opcode, processor) in listOf(11 to SurfaceProcessor(renderer, direct, Handler(Looper.getMainLooper())),
                15 to DualSurfaceProcessor(renderer, direct, Handler(Looper.getMainLooper())))) {
            // The opcode is passed as the texture name, which gives each pass a different
            // SurfaceTexture.
            val output = OutputSurface(Surface(SurfaceTexture(opcode)))
            run(opcode, processor, output)
            assertSame(output.surface, processor.outputSurfaces[output])
            assertTrue(renderer.outputs.contains(output.surface))
            // Firing the output's close listener is expected to drop it from outputSurfaces.
            output.closeListener.accept(null)
            assertTrue(processor.outputSurfaces.isEmpty())
        }
        val events = ArrayList<Any>()
        val output = OutputSurface(Surface(SurfaceTexture(1)))
        val ref = AtomicReference<ResultConsumer>(ResultConsumer { events.add("old") })
        // Opcode 13 reads the AtomicReference when it runs, not when it is built. The consumer
        // swapped in afterwards receives the single event, and "old" is never recorded.
        val task = DispatchTask(13, output, ref)
        ref.set(ResultConsumer { events.add(it) })
        task.run()
        assertSame(output, (events.single() as SurfaceOutputEvent).surfaceOutput)
    }

    @Test
    fun inputSurfacesAreProvidedOnTheGlThread() {
        val renderer = GlRenderer()
        // Marking the renderer initialized and recording the current thread as its GL thread lets
        // the processors' GL-thread check pass on the test thread.
        renderer.initialized = true
        renderer.glThread = Thread.currentThread()
        val processor = SurfaceProcessor(renderer, direct, Handler(Looper.getMainLooper()))
        val request = SurfaceRequest(Size(640, 480), true)
        request.transformationInfo = "rotation 90"
        // Opcode 12 adds one input and copies the request's transformation info; the request's
        // release callback later removes that input again.
        run(12, processor, request)
        assertEquals(1, processor.inputCount)
        assertEquals("rotation 90", processor.transformationInfo)
        request.releaseCallback.accept(null)
        assertEquals(0, processor.inputCount)
        val dual = DualSurfaceProcessor(renderer, direct, Handler(Looper.getMainLooper()))
        // Two requests to DualSurfaceProcessor, one flagged true and one false, are expected to
        // fill two distinct textures.
        run(14, dual, SurfaceRequest(Size(640, 480), true))
        run(14, dual, SurfaceRequest(Size(320, 240), false))
        assertTrue(dual.primaryTexture != null && dual.secondaryTexture != null && dual.primaryTexture !== dual.secondaryTexture)
        // With a different thread recorded as the GL thread, opcode 12 throws
        // IllegalStateException.
        renderer.glThread = Thread()
        assertThrows(IllegalStateException::class.java) { run(12, processor, SurfaceRequest(Size(1, 1), true)) }
    }

    @Test
    fun firebaseAppDeleteAndAuthCleanUp() {
        AppInstance.initialize("second")
        val done = TaskCompletionSource<Void>()
        // Opcode 16 deletes the app named "second" and completes the task source without an
        // exception. A second delete of the same name fails it with IllegalStateException, since
        // that app is already gone.
        run(16, "second", done)
        assertTrue(done.complete && done.exception == null)
        val missing = TaskCompletionSource<Void>()
        run(16, "second", missing)
        assertTrue(missing.exception is IllegalStateException)
        val auth = io.flutter.plugins.firebase.auth.d_2()
        auth.listeners.add(Unit)
        io.flutter.plugins.firebase.auth.d_2.Z["app"] = Unit
        val cleaned = TaskCompletionSource<Void>()
        // Opcode 21 is expected to empty the instance's listeners and d_2.Z before completing the
        // task source.
        run(21, auth, cleaned)
        assertTrue(cleaned.complete && auth.listeners.isEmpty() && io.flutter.plugins.firebase.auth.d_2.Z.isEmpty())
    }

    @Test
    fun callbacksAreHandedOn() {
        run(17, RequestBatch(listOf("android.permission.CAMERA")), PluginBinding(object : TaskListener {}))
        // A binding whose payload is not a TaskListener makes opcode 17 throw ClassCastException.
        assertThrows(ClassCastException::class.java) { run(17, null, PluginBinding(Unit)) }
        var received: Typeface? = null
        run(18, TypefaceTarget { received = it }, Typeface.DEFAULT)
        assertSame(Typeface.DEFAULT, received)
        val host = HostActivity()
        val back = BackCallback {}
        // Opcode 19 queues the callback on the host, and the queued entry keeps the same callback
        // object.
        run(19, host, back)
        assertSame(back, host.backQueue.single().callback)
        // Opcode 26 forwards its second operand as a success through the wrapped PendingResult, so
        // it lands in answers.
        run(26, PendingResult(result), "forwarded")
        assertEquals(listOf<Any?>("forwarded"), answers)
    }

    @Test
    fun captureResultsRemoveOnlyMatchedListeners() {
        val dispatcher = CaptureResultDispatcher()
        val done = CaptureResultListener { true }
        val waiting = listOf(CaptureResultListener { false }, CaptureResultListener { false })
        // The two listeners that return false must remain, while the one returning true is
        // expected to be removed once it has seen a result.
        dispatcher.listeners.addAll(waiting + done)
        // allocateInstance builds a TotalCaptureResult without running any constructor, which
        // gives opcode 27 a result object to dispatch.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        run(27, dispatcher, unsafe.allocateInstance(TotalCaptureResult::class.java))
        assertEquals(waiting.toSet(), dispatcher.listeners)
    }

    @Test
    fun useCaseInactiveAndSessionError() {
        val camera = CameraImpl()
        camera.attachState.attachInfoMap["detached"] = UseCaseAttachInfo().apply { active = true }
        camera.attachState.attachInfoMap["attached"] = UseCaseAttachInfo().apply { active = true; attached = true }
        // Opcode 28 marks each named use case inactive. An entry that is then neither active nor
        // attached is removed from the map, while an attached one stays with active set to false.
        run(28, camera, "detached")
        run(28, camera, "attached")
        assertEquals(listOf("attached"), camera.attachState.attachInfoMap.keys.toList())
        assertFalse(camera.attachState.attachInfoMap["attached"]!!.active)
        // Afterwards, sessionUseCases is expected to list only the attached use case.
        assertEquals(listOf("attached"), camera.sessionUseCases)
        var error: SessionError? = null
        // Opcode 99 is expected to report SESSION_ERROR_SURFACE_NEEDS_RESET to the listener for
        // the given session.
        run(99, SessionErrorListener { _, e -> error = e }, CaptureSession())
        assertEquals(SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET, error)
    }

    /** Plays the system's calendar provider: its rows, or a failure. */
    class CalendarStandIn : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // fail lives in the companion, so it persists across calls and tests until reset, as
            // the calendar test does after its failing run.
            if (fail) throw SecurityException("no calendar permission")
            // The rows follow the caller's projection by position; the expectations read the four
            // values as id, title, due time in milliseconds and list title.
            return MatrixCursor(projection).apply {
                addRow(arrayOf<Any?>(1L, "  Dentist ", 0L, "Home"))
                addRow(arrayOf<Any?>(2L, "   ", 0L, "Home"))
                addRow(arrayOf<Any?>(3L, "Standup", 0L, null))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object { var fail = false }
    }

    @Test
    fun calendarRemindersAreReadOrFail() {
        // Registering under CalendarContract.AUTHORITY routes the activity's resolver queries for
        // calendar URIs to this provider.
        Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Epoch 0 is formatted in the default time zone with the pattern dueDate is compared
        // against, so the expectation holds in any zone.
        val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", java.util.Locale.US).format(java.util.Date(0))
        run(23, ActivityHolder(activity), result)
        // Row 1's title is trimmed to "Dentist", row 2 is dropped for its blank title, and row 3's
        // null list title becomes "".
        assertEquals(listOf(listOf(
            mapOf("id" to "1", "title" to "Dentist", "dueDate" to format, "listTitle" to "Home"),
            mapOf("id" to "3", "title" to "Standup", "dueDate" to format, "listTitle" to ""))), answers)
        CalendarStandIn.fail = true
        run(23, ActivityHolder(activity), result)
        CalendarStandIn.fail = false
        // Given the stored form "error:message:details", the message argument is
        // "calendar_read_failed" and the details carry the SecurityException text.
        assertEquals("error:calendar_read_failed:no calendar permission", answers.last())
    }
}
