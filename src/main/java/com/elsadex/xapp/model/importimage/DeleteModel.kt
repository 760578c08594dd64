package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.repository.importimage.ImportImageRepository

/**
 * Deleting on the import list; ImportImageModel holds one over its repository.
 */
class DeleteModel(private val repository: ImportImageRepository)
