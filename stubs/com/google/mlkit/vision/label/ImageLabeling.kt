// Stand-in for ML Kit image labelling (not served by any registry here). No model runs: the
// labelers it gives find the labels set in `labels` (none by default; a test or run sets them).
package com.google.mlkit.vision.label

import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

object ImageLabeling {
    @Volatile
    var labels: List<ImageLabel> = emptyList()

    fun getClient(options: ImageLabelerOptions): ImageLabeler = ImageLabeler(options)
}
