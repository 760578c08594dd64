/*
 * Carries a result kind together with an untyped payload, and both properties stay reassignable
 * after creation.
 */
package com.elsadex.xapp.common

data class CameraBleResult(var type: CameraBleResultType, var data: Any)
