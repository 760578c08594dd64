/*
 * A ViewGroup that inflates camera_property_image and shows an icon beside a one-line
 * FontFitTextView value. XML attributes give the icon drawable and optional weights for icon and
 * text. onLayout sizes the icon as a percentage of the width when image_weight is set, and lays
 * the text from the icon's right edge to the end. setText calls resize after each new string, and
 * setLevel colours the root background the same way as CameraPropertyValueImageOnlyView.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsadex.xapp.R;

public class CameraPropertyValueImageView extends ViewGroup {
    public static final int LEVEL_DESABLED = 0;

    public static final int LEVEL_ENABLED = 1;
    public static final int LEVEL_CHANGED = 2;
    /**
     * The 1.0 defaults are overwritten in the constructor, which stores -1 for a missing
     * attribute. -1 therefore means unset in both init and onLayout.
     */
    private float mImageWeight = 1.0f;
    private float mTextWeight = 1.0f;
    /**
     * setImageLevel changes the level of this attribute drawable. It does not affect a drawable
     * later passed to setImageDrawable or setImageBitmap.
     */
    private Drawable mImageSrcID = null;  // アイコンのIDもどき
    private int mLevel = LEVEL_ENABLED;             // 選択レベル

    ImageView mIcon = null;
    FontFitTextView mText = null;
    LinearLayout mRoot = null;

    public CameraPropertyValueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraPropertyValueImageView);
        mImageWeight = ta.getFloat(R.styleable.CameraPropertyValueImageView_image_weight, -1);
        mTextWeight = ta.getFloat(R.styleable.CameraPropertyValueImageView_text_weight, -1);
        mImageSrcID = ta.getDrawable(R.styleable.CameraPropertyValueImageView_src);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_property_image, this, true);
        mRoot = (LinearLayout) findViewById(R.id.layoutPropertyRoot);
        mIcon = (ImageView) findViewById(R.id.imgPropertyIconForcus);
        mText = (FontFitTextView) findViewById(R.id.txtPropertyValue);

        // The value text is held to a single line before init applies any weights.
        mText.setLines(1);
        init();
        ta.recycle();
    }

    private void init() {
        if (mImageSrcID != null) {
            mIcon.setImageDrawable(mImageSrcID);
        }
        // The icon and text are LinearLayout children, and their weights are set only when the
        // attribute was given. The same image weight is also read as a percent in onLayout.
        if (mImageWeight != -1) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            layout.weight = mImageWeight;
            mIcon.setLayoutParams(layout);
        }
        if (mTextWeight != -1) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mText.getLayoutParams();
            layout.weight = mTextWeight;
            mText.setLayoutParams(layout);
        }
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        if (mRoot != null) {
            mRoot.layout(0, 0, right - left, bottom - top);
        }
        // アイコン幅は全体幅に対する mImageWeight パーセント
        if (mIcon != null) {
            // The image weight is a percent of the width, e.g. width 400 and weight 25 gives a 100
            // px icon; with weight -1 the icon keeps its place from the root layout.
            if (mImageWeight != -1) {
                mIcon.layout(0, 0, (int) ((right - left) / 100.0f * mImageWeight), bottom - top);
            }
        }
        if (mText != null) {
            // The text begins at mIcon.getRight(), so it follows either the percent width set
            // above or the position the root layout gave the icon.
            mText.layout(mIcon.getRight(), 0, right - left, bottom - top);
        }
    }

    public void setText(String text) {
        // A null text is ignored, so the previous string stays shown.
        if (text != null && mText != null) {
            mText.setText(text);
            // Called after each text change.
            mText.resize();
        }
    }

    public String getText() {
        return mText.getText().toString();
    }

    public void setImageDrawable(Drawable res) {
        if (mIcon != null) {
            mIcon.setImageDrawable(res);
        }
    }

    public void setImageBitmap(Bitmap res) {
        if (mIcon != null) {
            mIcon.setImageBitmap(res);
        }
    }

    /**
     * Only LEVEL_CHANGED gives a visible colour, and the level is stored even when no case
     * matches.
     */
    public void setLevel(int level) {
        switch (level) {
            case LEVEL_DESABLED:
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

    public void setImageLevel(int value) {
        // The level selects a frame of the drawable read from the src attribute.
        mImageSrcID.setLevel(value);
    }

    public int getLevel() {
        return mLevel;
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }
}
