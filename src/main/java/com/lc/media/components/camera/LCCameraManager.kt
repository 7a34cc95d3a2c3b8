/*
 * Each openCamera starts a new HandlerThread, and that thread's Handler acts as a token for that
 * open. cameraHandler holds the token of the current open, and pendingHandler holds the token of
 * an open still waiting for its device callback. closeCamera, or a reopen, clears cameraHandler
 * first. A late device or session callback then finds its own handler no longer current, closes
 * what it got and, through openAnswered, quits the thread that closeCamera left running. Frames
 * flow from ImageReader through toNV21 and rotateNV21 to the listener on the camera thread, while
 * state changes go through notifyState.
 */
package com.lc.media.components.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import com.lc.media.components.annotation.LCCameraState
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ex.switchMainThread
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 相机管理类 (Camera2)
 *
 * Opens the front camera (cameraFliping switches to the other one), shows the preview on the given
 * surface and hands every frame to camera2Listener.onPreview as NV21, turned upright, so a frame is
 * mPreviewSize.height wide and mPreviewSize.width high. The states of LCCameraState go to the
 * callback on the main thread.
 */
class LCCameraManager(
    context: Context,
    private val camera2Listener: Camera2Listener,
    private val width: Int,
    private val height: Int
) {
    companion object {
        private const val TAG = "LCCameraManager"
    }

    /**
     * The system camera service, used to list camera ids, read their characteristics and open a
     * device.
     */
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Receives LCCameraState strings; while it is null, states are only logged.
     */
    private var cameraCallback: ((String) -> Unit)? = null
    /**
     * Thread of the latest open; closeCamera quits it only when no device callback is still
     * pending for it.
     */
    private var cameraThread: HandlerThread? = null

    /**
     * Non-null from openCamera until closeCamera; the device callbacks compare their own handler
     * with it to learn whether their open is still current.
     */
    @Volatile
    private var cameraHandler: Handler? = null

    /**
     * Handler of the open whose device callback has not come yet.
     */
    @Volatile
    private var pendingHandler: Handler? = null

    /**
     * Written on the camera thread in onOpened and closed from the caller's thread in closeCamera;
     * onConfigured compares against it to drop sessions of a replaced device.
     */
    @Volatile
    private var cameraDevice: CameraDevice? = null
    /**
     * Set once the session is configured; closed and cleared in closeCamera.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * Created anew by each openCamera at mPreviewSize, holding at most two images.
     */
    private var imageReader: ImageReader? = null
    /**
     * Kept so cameraFliping can reopen onto the same surface.
     */
    private var previewSurface: Surface? = null
    /**
     * Starts at the front camera; cameraFliping toggles it and openCamera matches it against
     * LENS_FACING.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_FRONT
    /**
     * Degrees each frame is turned clockwise before reaching the listener.
     */
    private var sensorOrientation = 0

    /**
     * 预览尺寸, in the camera's own (landscape) orientation
     */
    var mPreviewSize = Size(max(width, height), min(width, height))
        /**
         * Only openCamera replaces it, with the supported YUV size nearest the requested one; for
         * 720 x 1280 the start value is 1280 x 720.
         */
        private set

    /**
     * 相机是否已打开 (preview running)
     */
    @Volatile
    var isOpenCamera = false
        /**
         * True only after the repeating preview request has been set; cleared by close, disconnect
         * and error.
         */
        private set

    fun setCameraCallback(callback: (String) -> Unit) {
        this.cameraCallback = callback
    }

    /**
     * 打开相机，开始预览. surface may be null when the preview is not shown.
     */
    @SuppressLint("MissingPermission")
    fun openCamera(surface: Surface?) {
        // Closing first makes the previous open's handler stale, so its late callbacks shut
        // themselves down.
        if (cameraHandler != null) {
            closeCamera()
        }
        previewSurface = surface
        notifyState(LCCameraState.LOADING)
        try {
            // The first id facing lensFacing wins, else the first id; with no cameras first()
            // throws and the catch reports OPEN_ERROR.
            val cameraId = cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
            } ?: cameraManager.cameraIdList.first()
            val characteristics = cameraManager.getCameraCharacteristics(cameraId)
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            // Sizes are compared by summed width and height distance: for 1280 x 720, 1280 x 960
            // scores 240 and 1920 x 1080 scores 1000. With no map or no sizes, wanted itself is
            // used.
            val wanted = Size(max(width, height), min(width, height))
            mPreviewSize = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.YUV_420_888)
                ?.minByOrNull { abs(it.width - wanted.width) + abs(it.height - wanted.height) }
                ?: wanted

            // A new thread per open, so each open has its own token handler.
            val thread = HandlerThread(TAG).apply { start() }
            val handler = Handler(thread.looper)
            cameraThread = thread
            cameraHandler = handler
            // Marks the open as awaiting its device callback, so closeCamera leaves this thread
            // alive for that callback.
            pendingHandler = handler
            // Listener and device callbacks all run on this open's handler thread.
            imageReader = ImageReader.newInstance(mPreviewSize.width, mPreviewSize.height, ImageFormat.YUV_420_888, 2).apply {
                setOnImageAvailableListener({ reader ->
                    try {
                        // acquireLatestImage skips older queued frames; use closes the image so
                        // the two-image queue does not fill.
                        reader.acquireLatestImage()?.use { image ->
                            val nv21 = rotateNV21(toNV21(image), image.width, image.height, sensorOrientation)
                            camera2Listener.onPreview(nv21)
                        }
                    } catch (e: Exception) {
                        // A failed frame is logged and dropped; the next image is still delivered.
                        LCMediaLogger.log(Log.INFO, TAG, "onImageAvailable:${e.message}")
                    }
                }, handler)
            }
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    // Closed again before the device came up.
                    if (openAnswered(handler)) {
                        camera.close()
                        return
                    }
                    // Only a still-current open keeps the device and starts its session.
                    cameraDevice = camera
                    startPreview(camera, handler)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    // The result is ignored here; the call clears the pending mark or quits a
                    // replaced open's thread.
                    openAnswered(handler)
                    camera.close()
                    // CLOSED is reported only when the lost device is the current one.
                    if (cameraDevice === camera) {
                        cameraDevice = null
                        isOpenCamera = false
                        notifyState(LCCameraState.CLOSED)
                    }
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    LCMediaLogger.log(Log.ERROR, TAG, "openCamera onError:$error")
                    camera.close()
                    // A replaced open reports nothing; only the current one clears state and
                    // reports OPEN_ERROR.
                    if (!openAnswered(handler)) {
                        cameraDevice = null
                        isOpenCamera = false
                        notifyState(LCCameraState.OPEN_ERROR)
                    }
                }
            }, handler)
        } catch (e: Exception) {
            LCMediaLogger.log(Log.ERROR, TAG, "openCamera:${e.message}")
            // No device callback will quit this thread, so a later closeCamera must be free to do
            // it.
            pendingHandler = null
            notifyState(LCCameraState.OPEN_ERROR)
        }
    }

    /**
     * Marks the open on handler as answered; true if it was closed meanwhile, then its thread ends here.
     */
    private fun openAnswered(handler: Handler): Boolean {
        // A newer open's pending mark is left alone.
        if (pendingHandler === handler) pendingHandler = null
        // Still current: the thread keeps running for preview.
        if (cameraHandler === handler) return false
        // Replaced: closeCamera skipped this thread because a callback was pending, so it ends
        // here.
        handler.looper.quitSafely()
        return true
    }

    private fun startPreview(camera: CameraDevice, handler: Handler) {
        // The ImageReader surface and the optional preview surface; a null surface is left out.
        val targets = listOfNotNull(imageReader?.surface, previewSurface)
        try {
            camera.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // closeCamera or a newer open replaced this device after the session was
                    // requested.
                    if (cameraDevice !== camera) {
                        session.close()
                        return
                    }
                    try {
                        captureSession = session
                        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                            targets.forEach { addTarget(it) }
                        }.build()
                        session.setRepeatingRequest(request, null, handler)
                        // The only place that marks the camera open; OPENING follows.
                        isOpenCamera = true
                        notifyState(LCCameraState.OPENING)
                    } catch (e: Exception) {
                        LCMediaLogger.log(Log.ERROR, TAG, "startPreview:${e.message}")
                        notifyState(LCCameraState.OPEN_ERROR)
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    LCMediaLogger.log(Log.ERROR, TAG, "onConfigureFailed")
                    // isOpenCamera stays false.
                    notifyState(LCCameraState.OPEN_ERROR)
                }
            }, handler)
        } catch (e: Exception) {
            LCMediaLogger.log(Log.ERROR, TAG, "createCaptureSession:${e.message}")
            notifyState(LCCameraState.OPEN_ERROR)
        }
    }

    /**
     * 关闭相机
     */
    fun closeCamera() {
        // A manager that was never opened, or is already closed, reports no CLOSED state.
        val wasOpen = cameraHandler != null
        // Cleared before closing, so callbacks already running see their open as replaced.
        cameraHandler = null
        try {
            captureSession?.close()
            cameraDevice?.close()
            imageReader?.close()
        } catch (e: Exception) {
            // A failing close is only logged; the fields below are still cleared.
            LCMediaLogger.log(Log.ERROR, TAG, "closeCamera:${e.message}")
        }
        captureSession = null
        cameraDevice = null
        imageReader = null
        // With a device callback pending, openAnswered quits the thread when it arrives.
        if (pendingHandler == null) cameraThread?.quitSafely()
        cameraThread = null
        isOpenCamera = false
        if (wasOpen) {
            notifyState(LCCameraState.CLOSED)
        }
    }

    /**
     * 前后摄像头切换; an open camera is reopened on the other side.
     */
    fun cameraFliping() {
        // Any facing other than front becomes front.
        lensFacing = if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            CameraCharacteristics.LENS_FACING_BACK
        } else {
            CameraCharacteristics.LENS_FACING_FRONT
        }
        // A closed manager only records the new side for the next openCamera.
        if (cameraHandler != null) {
            openCamera(previewSurface)
        }
    }

    private fun notifyState(@LCCameraState state: String) {
        LCMediaLogger.log(Log.INFO, TAG, "cameraState:$state")
        // switchMainThread on mainHandler runs the callback on the main thread.
        mainHandler.switchMainThread {
            cameraCallback?.invoke(state)
        }
    }

    /**
     * YUV_420_888 to NV21 (Y, then V and U interleaved), honouring the row and pixel strides.
     */
    private fun toNV21(image: Image): ByteArray {
        val w = image.width
        val h = image.height
        // Y takes w * h bytes and chroma half as many: 4 x 2 gives 8 + 4 = 12 bytes.
        val nv21 = ByteArray(w * h * 3 / 2)
        val yPlane = image.planes[0]
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        var pos = 0
        for (row in 0 until h) {
            for (col in 0 until w) {
                // Absolute get at row * rowStride + col * pixelStride skips row padding and
                // interleaving without moving the buffer position.
                nv21[pos++] = yPlane.buffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }
        // Chroma is sampled once per 2 x 2 block, so h / 2 rows of w / 2 VU pairs.
        for (row in 0 until h / 2) {
            for (col in 0 until w / 2) {
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }

    /**
     * Turns an NV21 frame of w x h clockwise by degrees (0, 90, 180 or 270).
     */
    private fun rotateNV21(src: ByteArray, w: Int, h: Int, degrees: Int): ByteArray {
        // Normalises any multiple of 90 into 0..359: -90 becomes 270 and 450 becomes 90.
        val rotation = (degrees % 360 + 360) % 360
        if (rotation == 0) {
            return src
        }
        val dst = ByteArray(src.size)
        val frameSize = w * h
        // At 90 or 270, width and height swap: 640 x 480 becomes 480 wide and 640 high.
        val newWidth = if (rotation == 180) w else h
        for (y in 0 until h) {
            for (x in 0 until w) {
                dst[rotatedIndex(x, y, w, h, newWidth, rotation)] = src[y * w + x]
            }
        }
        // VU pairs move together on the half-size chroma grid, so each pair keeps its order.
        val cw = w / 2
        val ch = h / 2
        val newCw = newWidth / 2
        for (y in 0 until ch) {
            for (x in 0 until cw) {
                val s = frameSize + (y * cw + x) * 2
                val d = frameSize + rotatedIndex(x, y, cw, ch, newCw, rotation) * 2
                dst[d] = src[s]
                dst[d + 1] = src[s + 1]
            }
        }
        return dst
    }

    /**
     * For 90, pixel (0,0) of a 4 x 2 frame goes to 0 * 2 + 1 = 1, the top right; for 270 it goes
     * to 3 * 2 + 0 = 6, the bottom left.
     */
    private fun rotatedIndex(x: Int, y: Int, w: Int, h: Int, newWidth: Int, rotation: Int): Int {
        return when (rotation) {
            90 -> x * newWidth + (h - 1 - y)
            180 -> (h - 1 - y) * newWidth + (w - 1 - x)
            else -> (w - 1 - x) * newWidth + y
        }
    }
}
