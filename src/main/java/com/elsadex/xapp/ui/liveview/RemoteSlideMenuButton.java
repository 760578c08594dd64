/*
 * Image button that stays square: it keeps the measured width and forces the height to match. It
 * also carries an integer property code that callers can attach and read back, which is -1 until
 * set.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

///////////////////////////////////////////////////////////////////////////////
//
//  メニューボタンのViewを正方形に修正してレイアウトする。
//
///////////////////////////////////////////////////////////////////////////////
public class RemoteSlideMenuButton extends AppCompatImageButton {

    private int propertyCode = -1;

    public RemoteSlideMenuButton(Context context) {
        super(context);
    }

    public RemoteSlideMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteSlideMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPropertyCode(int code) {
        this.propertyCode = code;
    }

    public int getPropertyCode() {
        return this.propertyCode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent measure runs first so getMeasuredWidth is valid; e.g. a width of 120 px
        // yields a 120 x 120 button whatever the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }
}
