// Stand-in for ML Kit image labelling (not served by any registry here): labeler options.
package com.google.mlkit.vision.label.defaults

class ImageLabelerOptions(val confidenceThreshold: Float) {
    class Builder {
        private var confidenceThreshold = 0.5f

        fun setConfidenceThreshold(threshold: Float) = apply { confidenceThreshold = threshold }

        fun build() = ImageLabelerOptions(confidenceThreshold)
    }
}
