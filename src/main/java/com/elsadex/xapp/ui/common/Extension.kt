/*
 * Extension helpers for views, Compose modifiers, text and intents: a view click throttle, a
 * debounced Compose clickable, density-based unit conversions, clickable text spans and
 * version-aware reading of Serializable intent extras. The click helpers share no state; each view
 * listener keeps its own flag, and the Compose variant passes every click to
 * MainApplication.debounceClicks. The link helpers copy the TextView's current text, attach spans
 * to the copy, then set it back together with LinkMovementMethod.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.core.content.ContextCompat
import com.elsadex.xapp.MainApplication
import java.io.Serializable
import java.util.regex.Pattern

/**
 * click 이벤트가 연속해서 발생하지 않도록 하는 설정
 */
fun <T : View> T.setSafeClickListener(
    listener: (T) -> Unit,
    callback: Handler.Callback? = null,
    isDisabled: Boolean = false
) {
    // Captured by the listener below, so one flag per setSafeClickListener call is shared by every
    // click on that view.
    var isClick = true
    setOnClickListener {
        if (it == null) return@setOnClickListener
        // Any click after an accepted one is dropped until the delayed reset below runs, 500 ms
        // later.
        if (isClick.not()) return@setOnClickListener
        isClick = false
        // View를 disable 적용을 위한 내용
        if (isDisabled) it.isEnabled = false

        // 해당 Handler를 이용해서 일정시간 단위로 클릭을 허용함
        val mainLool = Looper.getMainLooper();
        // The reset is posted before the listener runs, so the view is unlocked again even if the
        // listener throws.
        Handler(mainLool, null).postDelayed(
            {
                // disable 된 View를 활성화 하는 내용
                if (isDisabled) it.isEnabled = true
                isClick = true
            },
            500L
        )
        // The cast holds because a listener is only called with the view it was set on, which is
        // this receiver.
        listener(it as T)

        // The callback, if any, always gets a message with what = 1, only after the listener has
        // returned.
        val msg = Message.obtain()
        msg.what = 1
        callback?.handleMessage(msg)
    }
}

/**
 * Clickable modifier whose clicks are debounced through MainApplication
 */
fun Modifier.onClick(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    indication: Indication?,
    onClick: () -> Unit
) = composed(
    inspectorInfo = debugInspectorInfo {
        // Reported under the same name and properties as the standard clickable modifier, for
        // inspection tools.
        name = "clickable"
        properties["enabled"] = enabled
        properties["onClickLabel"] = onClickLabel
        properties["role"] = role
        properties["indication"] = indication
        properties["onClick"] = onClick
    },
    factory = {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                MainApplication.debounceClicks {
                    // The click is handed to MainApplication.debounceClicks instead of being
                    // called straight from clickable.
                    onClick.invoke()
                }
            }
        )
    }
)

/**
 * Same as above, using the current LocalIndication
 */
fun Modifier.onClick(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
) = composed(
    factory = {
        val indication = LocalIndication.current
        Modifier.onClick(
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            indication = indication,
            onClick = onClick
        )
    }
)

@Composable
fun Dp.dpToSp(): TextUnit {
    // LocalDensity.current supplies the font scale here, so at font scale 1.3, 13.dp becomes
    // 10.sp.
    return with(LocalDensity.current) { this@dpToSp.toSp() }
}

/**
 * Converts dp to Pixel
 */
fun Int.convertDpToPixel(context: Context): Int {
    // The factor is densityDpi / 160: at 480 dpi, 10 becomes 30. toInt truncates, so at 420 dpi
    // (factor 2.625), 3 gives 7.875 and returns 7.
    val px = this * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return px.toInt()
}

/**
 * Same factor as the Int version, but the fraction is kept.
 */
fun Float.convertDpToPixel(context: Context): Float {
    return this * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

/**
 * Converts pixel to dp
 */
fun Int.convertPixelToDp(context: Context): Int {
    // The inverse of convertDpToPixel: at 480 dpi, 30 becomes 10; at 420 dpi, 7 gives 2.67 and
    // returns 2.
    val dp = this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return dp.toInt()
}

/**
 * The receiver is a Float, but the result is truncated to Int like the Int version.
 */
fun Float.convertPixelToDp(context: Context): Int {
    val dp = this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return dp.toInt()
}

/**
 * Converts dp to sp
 */
fun Float.convertDpToSp(context: Context): Float {
    val metrics = context.resources.displayMetrics
    // On API 34 and later the divisor is one dp in pixels, with no font scale; before that,
    // scaledDensity includes the user font scale. At 480 dpi and font scale 1.0 both give 3, so 10
    // dp becomes 30 px and then 10 sp.
    val spDivisor: Float = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics)
    } else {
        metrics.scaledDensity
    }
    // The receiver keeps its fractional part through scaling, so 10.7f is handled as 10.7.
    return this.convertDpToPixel(context) / spDivisor
}

/**
 * Converts sp to pixel
 */
fun Float.convertSpToPixel(context: Context): Float {
    val metrics = context.resources.displayMetrics
    val spDivisor: Float = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics)
    } else {
        metrics.scaledDensity
    }
    // Uses the same divisor as convertDpToSp, so on API 34 and later the font scale is not
    // applied.
    return this * spDivisor
}

fun TextView.addHyperLink(
    linkRangeList: List<Pair<Int, Int>>,
    @ColorRes linkColor: Int,
    isUnderText: Boolean,
    callback: (view: View) -> Unit
) {
    val spannableString = SpannableString(this.text)

    linkRangeList.forEach {
        val startIndexOfLink = it.first
        // The second element is a length, not an end index: (4, 3) covers characters 4 to 6.
        // setSpan throws if the range is outside the text.
        val lengthOfLink = it.second
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                if (view is TextView) {
                    // The tag holds the linked substring, read from the view's text at click time,
                    // so the callback can tell which link was hit.
                    view.tag = view.text.subSequence(startIndexOfLink, startIndexOfLink + lengthOfLink).toString()
                }
                callback(view)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The colour is resolved from the application context each time the span is drawn.
                ds.color = ContextCompat.getColor(MainApplication.context, linkColor)
                ds.isUnderlineText = isUnderText
            }
        }
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + lengthOfLink,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    this.text = spannableString
    // Without LinkMovementMethod, the ClickableSpan objects would never get touch events.
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.addHyperLink(
    linkText: String,
    @ColorRes linkColor: Int,
    isUnderText: Boolean,
    callback: (view: View) -> Unit
) {
    val spannableString = SpannableString(this.text)

    // linkText is compiled as a regex, so metacharacters are interpreted: "a.c" also links "abc".
    // Every match gets a span.
    val pattern = Pattern.compile(linkText)
    val matcher = pattern.matcher(this.text)
    while (matcher.find()) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The tag holds linkText itself, not the matched text, which differs when the
                // pattern has metacharacters.
                view.tag = linkText
                callback(view)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(MainApplication.context, linkColor)
                ds.isUnderlineText = isUnderText
            }
        }
        spannableString.setSpan(
            clickableSpan, matcher.start(), matcher.end(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    this.text = spannableString
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.addHyperLink(
    @StringRes linkText: Int,
    @ColorRes linkColor: Int,
    isUnderText: Boolean,
    callback: (view: View) -> Unit
) {
    // Resolves the string resource and delegates, so it too treats the resolved text as a regex.
    addHyperLink(this.context.getString(linkText), linkColor, isUnderText, callback)
}

/**
 * On API 33 and later the typed getSerializableExtra is used; older versions call the deprecated
 * untyped one and cast the result with as? T.
 */
fun <T : Serializable?> Intent.getSerializable(key: String, clazz: Class<T>): T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    this.getSerializableExtra(key, clazz)
} else {
    @Suppress("DEPRECATION") this.getSerializableExtra(key) as? T
}
