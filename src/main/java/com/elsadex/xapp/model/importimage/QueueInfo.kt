package com.elsadex.xapp.model.importimage

/**
 * @param   {Int} handle
 * @param   {Int} index
 */
data class QueueInfo ( var handle: Int, var index: Int )
