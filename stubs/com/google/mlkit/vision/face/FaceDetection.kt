// Stand-in for ML Kit face detection (not served by any registry here). No model runs: the
// detectors it gives find the faces set in `faces` (none by default; a test or run sets them).
package com.google.mlkit.vision.face

object FaceDetection {
    @Volatile
    var faces: List<Face> = emptyList()

    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}
