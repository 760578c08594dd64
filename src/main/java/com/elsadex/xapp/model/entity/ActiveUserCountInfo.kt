/*
 * Data holder that pairs an access instant with a country code.
 */
package com.elsadex.xapp.model.entity

import java.time.Instant

data class ActiveUserCountInfo(

    val accessDate: Instant,

    val countryCode: String,

)
