/*
 * Wraps the required pp_revision JSON array as a list of Revision entries.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class PpRevision(
    val pp_revision: List<Revision>
)
