/*
 * Models the integration API reply, deserialized with kotlinx.serialization; missing keys default
 * to empty strings, but the nullable fields can still hold null.
 */
package unnamed

import androidx.annotation.Keep
import com.elsadex.xapp.model.jsonentity.AbstractResponseBase
import kotlinx.serialization.Serializable

/**
 * Response of the integration API.
 */
@Keep
@Serializable
data class IntegrationResponse (
        var Result: String = "",
        var ErrorCode: String? = "",
        var ErrorMessage: String? = "",
        var UserUID: String? = "",
        var Nickname: String? = "",
        var IconData: String? = "",
        var IconVersion: String? = ""
) : AbstractResponseBase() {
    /**
     * Always returns false, so this response never reports its ErrorCode as retryable.
     */
    override fun isRetryErrorCode(): Boolean {
        return false
    }
}
