// Stand-in for ML Kit image labelling (not served by any registry here): process() gives a
// completed Task holding the ImageLabeling.labels at or above the confidence threshold.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

class ImageLabeler(val options: ImageLabelerOptions) {
    fun process(image: InputImage): Task<List<ImageLabel>> =
        Tasks.forResult(ImageLabeling.labels.filter { it.confidence >= options.confidenceThreshold })
}
