package com.lc.media.components.support

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.media.ImageReader
import com.lc.media.components.camera.LCCameraManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import java.nio.ByteBuffer

/** The phone's cameras: "0" at the back, "1" at the front, both with the sensor turned by 90 degrees. */
fun addCameras(context: Context) {
    val cameras = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
        shadowOf(cameras).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(it).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        })
    }
}

/**
 * Images of an ImageReader with YUV planes, which Robolectric's images lack: row r of the Y plane holds the value r,
 * the U plane 1, the V plane 2 (strides of a packed frame).
 */
@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false)
class ShadowYuvImage : ShadowImageReader.ShadowSurfaceImage() {
    @Implementation
    protected fun getPlanes(): Array<Image.Plane> {
        val w = width
        val h = height
        val y = ByteArray(w * h) { (it / w).toByte() }
        return arrayOf(plane(y, w), plane(ByteArray(w * h / 4) { 1 }, w / 2), plane(ByteArray(w * h / 4) { 2 }, w / 2))
    }

    private fun plane(data: ByteArray, rowStride: Int) = object : Image.Plane() {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    }
}

/** The camera of a video talk plugin. */
fun cameraOf(plugin: Any): LCCameraManager = (privateField(plugin, "cameraManager\$delegate") as Lazy<*>).value as LCCameraManager

/** What the camera does for each preview frame: it draws into the camera manager's image reader (needs ShadowYuvImage). */
fun LCCameraManager.postFrame() {
    val reader = privateField(this, "imageReader") as ImageReader
    reader.surface.unlockCanvasAndPost(reader.surface.lockCanvas(null))
}
