// Stand-in for ML Kit's default image labeler (its model is served by no registry here and would not run
// under Robolectric). No model runs: process() labels the image by its colours. Each of 12 hue sectors of
// 30 degrees that the image's pixels fall in is a label: its index is the sector (0 red, 4 green, 8 blue...),
// its confidence the share of the pixels in it. Labels below the options' threshold are left out.
package com.google.mlkit.vision.label

import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

class ImageLabeler(val options: ImageLabelerOptions) {
    fun process(image: InputImage): Task<List<ImageLabel>> {
        val bitmap = image.bitmapInternal!!
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val hsv = FloatArray(3)
        val sectors = pixels.asIterable().groupingBy { Color.colorToHSV(it, hsv); (hsv[0] / 30).toInt() % 12 }.eachCount()
        return Tasks.forResult(sectors.map { (sector, count) -> ImageLabel(count.toFloat() / pixels.size, sector) }
            .filter { it.confidence >= options.confidenceThreshold })
    }

    fun close() {}
}
