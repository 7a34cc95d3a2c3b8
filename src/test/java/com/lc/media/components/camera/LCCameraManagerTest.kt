/*
 * The tests run LCCameraManager against cameras that addCameras registers with Robolectric, with a
 * shadow YuvImage. The state callback appends every state name to states, and each preview frame
 * is appended to frames. frames is guarded by a lock because frames can arrive off the test
 * thread. openCameraId reads the private cameraDevice field to see which camera is open.
 */
package com.lc.media.components.camera

import android.hardware.camera2.CameraDevice
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.ShadowYuvImage
import com.lc.media.components.support.addCameras
import com.lc.media.components.support.postFrame
import com.lc.media.components.support.privateField
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowYuvImage::class])
class LCCameraManagerTest : PlayTestBase() {

    private val states = ArrayList<String>()
    private val frames = ArrayList<ByteArray>()
    /**
     * Lazy, so addCameras can run before the manager is built. The 240 and 320 passed here match
     * the expected rotated frame size.
     */
    private val camera by lazy {
        LCCameraManager(activity, object : Camera2Listener {
            override fun onPreview(data: ByteArray) { synchronized(frames) { frames += data } }
        }, 240, 320).apply { setCameraCallback { states += it } }
    }

    @Test
    fun handsEachPreviewFrameOnAsUprightNv21() {
        addCameras(activity)
        camera.openCamera(null)
        waitFor { "OPENING" in states }
        camera.postFrame()
        waitFor { synchronized(frames) { frames.size == 1 } }
        // a 320 x 240 sensor frame turned by 90 degrees: 240 wide, 320 high, V before U
        val frame = frames[0]
        // NV21 size: 240 * 320 = 76800 luma bytes plus half that for chroma, which gives 115200.
        assertEquals(240 * 320 * 3 / 2, frame.size)
        assertEquals(239.toByte(), frame[0])
        assertEquals(0.toByte(), frame[239])
        assertEquals(239.toByte(), frame[240])
        // Offset 240 * 320 is where the chroma plane starts, right after the luma bytes.
        assertEquals(2.toByte(), frame[240 * 320])
        assertEquals(1.toByte(), frame[240 * 320 + 1])
        camera.closeCamera()
        // closeCamera adds CLOSED to the two states raised while opening.
        assertEquals(listOf("LOADING", "OPENING", "CLOSED"), states)
    }

    @Test
    fun opensTheFrontCameraAndFlipsToTheBackOne() {
        addCameras(activity)
        camera.openCamera(null)
        waitFor { "OPENING" in states }
        // Camera "1" is opened first.
        assertEquals("1", openCameraId())
        camera.cameraFliping()
        // Flipping closes the open camera and runs LOADING and OPENING again for camera "0", as
        // the state list below shows.
        waitFor { states.count { it == "OPENING" } == 2 }
        assertEquals("0", openCameraId())
        assertEquals(listOf("LOADING", "OPENING", "CLOSED", "LOADING", "OPENING"), states)
        camera.closeCamera()
    }

    private fun openCameraId() = (privateField(camera, "cameraDevice") as CameraDevice).id

    @Test
    fun reportsAnOpenErrorWithoutACamera() {
        // No cameras are registered here, so opening fails right after LOADING.
        camera.openCamera(null)
        waitFor { states.size == 2 }
        assertEquals(listOf("LOADING", "OPEN_ERROR"), states)
    }
}
