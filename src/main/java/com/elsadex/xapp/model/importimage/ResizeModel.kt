package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.repository.importimage.ImportImageRepository

/**
 * Resizing on the import list; ImportImageModel holds one over its repository.
 */
class ResizeModel(private val repository: ImportImageRepository)
