// Stand-in for ML Kit face detection (not served by any registry here): detector options.
package com.google.mlkit.vision.face

class FaceDetectorOptions(val classificationMode: Int) {
    companion object {
        const val CLASSIFICATION_MODE_ALL = 2
    }

    class Builder {
        private var classificationMode = 1 // none

        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }

        fun build() = FaceDetectorOptions(classificationMode)
    }
}
