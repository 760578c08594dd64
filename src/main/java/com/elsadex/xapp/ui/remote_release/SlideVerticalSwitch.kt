package com.elsadex.xapp.ui.remote_release

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.LevelListDrawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

/**
 * Vertical slide switch whose image rests at the bottom (touch up) or top (hold); the displayed
 * level and position change together through setLevel.
 */
class SlideVerticalSwitch : AppCompatImageView, View.OnTouchListener {
    private val className = javaClass.simpleName

    private val myMatrix = Matrix()
    private var mIsBtnPressed = false
    private var mStartY = 0f
    private var mLevel = 0
    private var mIsHold = false
    private var mLimitBottomY = 0f
    private var mLimitTopY = 0f
    private var mThresholdBottomY = 0f
    private var mTopAreaTop = 0f
    private var mTopAreaBottom = 0f
    private var mBottomAreaTop = 0f
    private var mBottomAreaBottom = 0f
    private lateinit var mHandler: Handler
    private var mIsTouchDownEnabled = true
    private var buttonMargin = context.resources.getDimension(R.dimen.remote_release_button_margin)
    private var mIsRemoteShootHoldResetResult = false
    private val savedMatrix = Matrix()

    constructor(context: Context) : super(context) {
        setOnTouchListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnTouchListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setOnTouchListener(this)
    }

    // Set the button's matrix to its initial state
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        // Scaling is required for horizontal center alignment
        if (drawable != null) {
            // Scale so the image fills the view width minus a margin on each side; e.g. width 200,
            // margin 10, drawable width 90 gives scale 2.
            val baseScale = (width - buttonMargin * 2) / drawable.bounds.width()
            myMatrix.setScale(baseScale, baseScale)
            myMatrix.postTranslate(buttonMargin, buttonMargin)
            imageMatrix = myMatrix

            // Perform initial processing calculations
            layoutInit(baseScale)
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    // Recalculate scroll range
    private fun layoutInit(baseScale: Float) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        // Unscaled height of the button image
        val buttonHeight = drawable.bounds.height()
        // Movement limits
        mLimitTopY = buttonMargin
        // Bottom rest position keeps one margin below the scaled image; e.g. height 500, image 90
        // at scale 2, margin 10 gives 310.
        mLimitBottomY = height - (buttonHeight * baseScale + buttonMargin)
        // Threshold used to determine whether to release the button
        mThresholdBottomY = (buttonHeight * baseScale - buttonMargin * 2) / 2 + buttonMargin
        // Area of the button when it is at the top of the bar
        mTopAreaTop = buttonMargin
        mTopAreaBottom = buttonMargin + buttonHeight * baseScale
        // Area of the button when it is at the bottom of the bar
        mBottomAreaTop = mLimitBottomY
        mBottomAreaBottom = mBottomAreaTop + buttonHeight * baseScale
        // Reset hold flag
        mIsHold = false
        // Move the button to the bottom
        val f = FloatArray(9)
        myMatrix.getValues(f)
        f[Matrix.MTRANS_Y] = mLimitBottomY
        myMatrix.setValues(f)
        imageMatrix = myMatrix
        // Display the release button
        setLevel(0, false)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    // Change the displayed state and optionally notify the handler
    fun setLevel(num: Int, sendMessageFlag: Boolean) {
        // Assumes the drawable is a LevelListDrawable; any other drawable makes this cast throw.
        mLevel = num
        (drawable as LevelListDrawable).level = mLevel
        // Reacquire current matrix
        val f = FloatArray(9)
        myMatrix.getValues(f)
        when (mLevel) {
            TOUCH_UP -> {
                mIsHold = false
                // Move the button to the bottom
                f[Matrix.MTRANS_Y] = mLimitBottomY
                myMatrix.setValues(f)
                imageMatrix = myMatrix
            }

            HOLD -> {
                mIsHold = true
                // Move the button to the top
                f[Matrix.MTRANS_Y] = buttonMargin
                myMatrix.setValues(f)
                imageMatrix = myMatrix
            }

            else -> {
                // Simply change the image
            }
        }
        // setHandler must be called before any call with sendMessageFlag true, otherwise the
        // lateinit handler access throws.
        if (sendMessageFlag) {
            val msg: Message = Message.obtain()
            msg.what = EVENT_SEND_SLIDER_STATE
            msg.arg1 = mLevel
            mHandler.sendMessage(msg)
        }
    }

    fun setHandler(handler: Handler) {
        mHandler = handler
    }

    // Setter to specify whether touch down is valid
    fun setIsTouchDownEnabled(isEnabled: Boolean) {
        mIsTouchDownEnabled = isEnabled
    }

    // Valid/Invalid Remote Shoot Hold Reset setter
    fun setIsRemoteShootHoldReset(result: Boolean) {
        mIsRemoteShootHoldResetResult = result
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        if (v != null) {
            v.performClick()
        }
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Vertical coordinates of the touched position
                val viewY = event.y
                when (mLevel) {
                    HOLD -> {
                        // When hold, it responds only when you touch the hold display area
                        if (mTopAreaTop <= viewY && viewY <= mTopAreaBottom) {
                            // The matrix at touch down is the base for every later move, so drag
                            // offsets are absolute from the start point rather than accumulated.
                            savedMatrix.set(myMatrix)
                            mStartY = viewY
                            // Change display to touch down and send message
                            setLevel(TOUCH_DOWN, true)
                            // Drag and drop flag ON
                            mIsBtnPressed = true
                        }
                    }

                    else -> if (mIsTouchDownEnabled) {
                        // When releasing the button, it responds only when you touch the area where the button is
                        if (mBottomAreaTop <= viewY && viewY <= mBottomAreaBottom) {
                            savedMatrix.set(myMatrix)
                            mStartY = viewY
                            // Change display to touch down and send message
                            setLevel(TOUCH_DOWN, true)
                            // Drag and drop flag ON
                            mIsBtnPressed = true
                        }
                    }
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Return unless you are pressing the button
                if (!mIsBtnPressed) {
                    return true
                }
                val imgMatrix =  Matrix(savedMatrix)
                val f = FloatArray(9)
                imgMatrix.getValues(f)
                val imgTransY: Float = f[Matrix.MTRANS_Y]
                val viewY: Float = event.y - mStartY
                // Moves that would carry the image past either limit are ignored, leaving it at
                // its last valid position instead of clamping.
                if (imgTransY + viewY in (mLimitTopY)..mLimitBottomY) {
                    myMatrix.set(savedMatrix)
                    if (event.y - mStartY != 0f) {
                        // Move
                        myMatrix.postTranslate(0f, event.y - mStartY)
                        imageMatrix = myMatrix
                    }
                }
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                // Return unless you are pressing the button
                if (!mIsBtnPressed) {
                    return true
                }
                // Drag and drop flag OFF
                mIsBtnPressed = false
                val f = FloatArray(9)
                myMatrix.getValues(f)
                // myMatrix already includes the last accepted drag, so its position is the
                // value hold is decided on.
                val imgTransY: Float = f[Matrix.MTRANS_Y]
                val afterImgTransY = imgTransY
                // A held switch always returns to touch up on release, wherever it is dropped.
                if (mIsHold) {
                    // Display touch up and send message until released
                    setLevel(TOUCH_UP, true)
                } else {

                    // Hold is only reachable when remote shoot hold reset is enabled; otherwise
                    // any release falls back to touch up.
                    if (afterImgTransY < mThresholdBottomY && mIsRemoteShootHoldResetResult) {
                        // Display and send messages for hold
                        setLevel(HOLD, true)
                    } else if (afterImgTransY >= mThresholdBottomY || !mIsRemoteShootHoldResetResult) {
                        // Display and send release message
                        setLevel(TOUCH_UP, true)
                    }
                }
            }
        }

         // Always consuming the event keeps the following move and up events coming to this
         // listener.
         return true
    }

    override fun performClick(): Boolean {
         super.performClick()
         return true
     }

    companion object {
        //  Touch Up (Default)
        const val TOUCH_UP = 0

        //  Touch Down
        const val TOUCH_DOWN = 1

        //  Hold
        const val HOLD = 2

        // Command for sending messages
        const val EVENT_SEND_SLIDER_STATE = 200
    }
}
