// Stand-in for ML Kit image labelling (not served by any registry here): one label found.
package com.google.mlkit.vision.label

class ImageLabel(val confidence: Float, val index: Int)
