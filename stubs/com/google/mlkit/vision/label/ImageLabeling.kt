// Stand-in for ML Kit image labelling (not served by any registry here): gives the labelers (see ImageLabeler).
package com.google.mlkit.vision.label

import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

object ImageLabeling {
    fun getClient(options: ImageLabelerOptions): ImageLabeler = ImageLabeler(options)
}
