package com.elsadex.xapp.standin

import android.graphics.Bitmap
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the Android part of OpenCV's native library (Utils' bitmap conversions, which the desktop
 * build that Host.openCv loads lacks): Robolectric runs these in place of Utils.bitmapToMat and matToBitmap,
 * with the Mat's own methods. An ARGB_8888 bitmap is a CV_8UC4 Mat of bytes R, G, B, A, as OpenCV lays out
 * Android's bitmap memory; the pixels go through colour ints (not premultiplied), since Robolectric's
 * bitmaps keep another byte order. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Utils::class)
class ShadowOpenCvUtils {
    companion object {
        private val shifts = intArrayOf(16, 8, 0, 24)  // R, G, B, A in a colour int

        @JvmStatic
        @Implementation
        protected fun bitmapToMat(bitmap: Bitmap, mat: Mat) {
            check(bitmap.config == Bitmap.Config.ARGB_8888) { "bitmap config ${bitmap.config}" }
            val colors = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            mat.create(bitmap.height, bitmap.width, CvType.CV_8UC4)
            mat.put(0, 0, ByteArray(colors.size * 4) { (colors[it / 4] shr shifts[it % 4]).toByte() })
        }

        @JvmStatic
        @Implementation
        protected fun matToBitmap(mat: Mat, bitmap: Bitmap) {
            check(bitmap.config == Bitmap.Config.ARGB_8888 && mat.type() == CvType.CV_8UC4 && mat.rows() == bitmap.height && mat.cols() == bitmap.width)
            val bytes = ByteArray(mat.rows() * mat.cols() * 4).also { mat.get(0, 0, it) }
            val colors = IntArray(bytes.size / 4) { i -> (0..3).fold(0) { c, k -> c or ((bytes[4 * i + k].toInt() and 255) shl shifts[k]) } }
            bitmap.setPixels(colors, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        }
    }
}
