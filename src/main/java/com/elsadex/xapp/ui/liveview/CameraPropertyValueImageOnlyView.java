/*
 * A ViewGroup that inflates camera_property_image_only and shows two images side by side: a
 * property icon and a value image, both optionally set from XML attributes. onLayout gives each
 * image half the width. setLevel changes only the root background, opaque blue for LEVEL_CHANGED
 * and transparent for the other two levels, and stores the level for getLevel.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsadex.xapp.R;

public class CameraPropertyValueImageOnlyView extends ViewGroup {
    public static final int LEVEL_DESABLED = 0;

    public static final int LEVEL_ENABLED = 1;
    public static final int LEVEL_CHANGED = 2;
    private Drawable mImageSrc = null;  // アイコン
    private Drawable mImageValueSrc1 = null;  // アイコン
    /**
     * Starts as LEVEL_ENABLED. setLevel stores any int, including values that match no case and
     * leave the background unchanged.
     */
    private int mLevel = LEVEL_ENABLED;             // 選択レベル

    ImageView mIcon = null;
    ImageView mValue1 = null;
    LinearLayout mRoot = null;

    public CameraPropertyValueImageOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both drawables are read before inflation. The array is recycled only after init has
        // applied them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraPropertyValueImageOnlyView);
        mImageSrc = ta.getDrawable(R.styleable.CameraPropertyValueImageOnlyView_img_src);
        mImageValueSrc1 = ta.getDrawable(R.styleable.CameraPropertyValueImageOnlyView_value_src1);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_property_image_only, this, true);
        mRoot = (LinearLayout) findViewById(R.id.layoutPropertyRoot);
        mIcon = (ImageView) findViewById(R.id.imgPropertyIconForcus);
        mValue1 = (ImageView) findViewById(R.id.imgPropertyIconValue1);
        init();
        ta.recycle();
    }

    /**
     * Only attributes actually given replace the images. Otherwise the images defined in the
     * inflated layout stay.
     */
    private void init() {
        if (mImageSrc != null) {
            mIcon.setImageDrawable(mImageSrc);
        }
        if (mImageValueSrc1 != null) {
            mValue1.setImageDrawable(mImageValueSrc1);
        }
    }

    public void setIconImageDrawable(Drawable res) {
        if (mIcon != null) {
            mIcon.setImageDrawable(res);
        }
    }

    public void setLevel(int level) {
        switch (level) {
            case LEVEL_DESABLED:
                // Zero alpha makes the root transparent, so disabled and enabled look the same
                // here.
                mRoot.setBackgroundColor(0x00000000);
                break;
            case LEVEL_ENABLED:
                mRoot.setBackgroundColor(0x00000000);
                break;
            case LEVEL_CHANGED:
                mRoot.setBackgroundColor(0xFF007AFF);
                break;
            default:
                break;
        }
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        if (mRoot != null) {
            // The root fills the whole view in local coordinates, which start at 0 rather than at
            // left and top.
            mRoot.layout(0, 0, right - left, bottom - top);
        }
        // 左半分にアイコン、右半分に値画像を配置
        if (mIcon != null) {
            // Example: at 300 x 80 px the icon gets x 0 to 150 and the value image gets x 150 to
            // 300, both full height. With an odd width such as 301, the icon gets 150 px and the
            // value image gets 151.
            mIcon.layout(0, 0, (right - left) / 2, bottom - top);
        }
        if (mIcon != null) {
            mValue1.layout((right - left) / 2, 0, right - left, bottom - top);
        }
    }
}
