package com.elsadex.xapp.model.importimage

/**
 * The image picked for the detail view of the import list (ImportImageModel.selectedImageDetail).
 */
class ImageDetail
