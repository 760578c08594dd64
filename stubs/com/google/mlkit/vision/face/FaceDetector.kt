// Stand-in for ML Kit face detection (not served by any registry here): process() gives a
// completed Task holding FaceDetection.faces.
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class FaceDetector(val options: FaceDetectorOptions) {
    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(FaceDetection.faces)

    fun close() {}
}
