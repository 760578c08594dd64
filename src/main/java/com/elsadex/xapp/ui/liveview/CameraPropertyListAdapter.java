/*
 * Binds CameraPropertyListItem objects to list rows, each showing a property name, a text value or
 * a level-selected value image, a check mark and a selection background. getView inflates the
 * item's own layout when no recycled row is passed, then looks up each optional child view and
 * fills it from the item. A font size shared through PhotoGateUtil.listFontSize keeps later names
 * from growing past the first measured size. The height set with setRowHeight is applied to the
 * value text, value image and check views.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elsadex.xapp.MainApplication;
import com.elsadex.xapp.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CameraPropertyListAdapter extends ArrayAdapter<CameraPropertyListItem> {

    /**
     * The same list handed to the superclass, which ArrayAdapter keeps. Positions given to getView
     * therefore index into it directly.
     */
    private ArrayList<CameraPropertyListItem> mItems;
    /**
     * -1 means no fixed height. Any other value is written into the layout height of the value
     * text, value image and check icon on every bind.
     */
    private int mRowHeight = -1;

    private LayoutInflater mInflater;

    public CameraPropertyListAdapter(Context context, int textViewResourceId, ArrayList<CameraPropertyListItem> objects) {
        super(context, textViewResourceId, objects);
        mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CameraPropertyListItem item = mItems.get(position);
        // Inflation happens only when no row is passed in and the item names a non-zero layout. A
        // recycled row is reused whatever layout it was first inflated from.
        if (null == convertView && item.getLayout() != 0) {
            convertView = mInflater.inflate(item.getLayout(), null);
        }
        if (item != null) {
            // リストのエレメント単位の表示枠設定
            TextView textPropertyItem = null;
            // Each lookup sits in its own try, so a missing view or a failed cast leaves only that
            // reference null. Weight 355 is the name's default here; the plain-text branch below
            // lowers it to 285.
            try {
                textPropertyItem = (TextView) convertView.findViewById(R.id.txtItem);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) textPropertyItem.getLayoutParams();
                layout.weight = 355;
            } catch (Exception e) {
            }

            // リストのエレメント単位のプロパティ値設定(文字型）
            TextView textValue = null;
            try {
                textValue = (TextView) convertView.findViewById(R.id.txtSetValue);
            } catch (Exception e) {
            }

            // リストのエレメント単位のプロパティ値設定(画像）
            SoftReference<ImageView> reference = null;
            try {
                // The SoftReference is built even when findViewById returns null. reference itself
                // can then be non-null while get() is null, which is why the hide branch below
                // tests get() separately.
                reference = new SoftReference<ImageView>((ImageView) convertView.findViewById(R.id.imgValue));
            } catch (Exception e) {
            }

            ImageView imgCheckIcon = null;
            try {
                imgCheckIcon = (ImageView) convertView.findViewById(R.id.imgCheck);
            } catch (Exception e) {
            }

            // プロパティアイテム名設定(文字型）
            if (textPropertyItem != null) {
                //Itemがnullの場合は表示しない
                if (item.getItemName() != null) {
                    // タイトルの文字サイズ調整
                    textPropertyItem.setText(item.getItemName());
                    // The first named row to bind stores its own pixel size, and later rows larger
                    // than that are shrunk to it. With a first size of 36 px, a row at 40 px
                    // becomes 36 px and a row at 30 px stays at 30 px.
                    if (PhotoGateUtil.listFontSize == -1) {
                        PhotoGateUtil.listFontSize = textPropertyItem.getTextSize();
                    } else {
                        if (PhotoGateUtil.listFontSize < textPropertyItem.getTextSize()) {
                            textPropertyItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, PhotoGateUtil.listFontSize);
                        }
                    }
                }
            }
            // プロパティの項目設定項目名設定(文字型）
            if (textValue != null) {
                // タイトル設定があったらタイトルいれる
                if (item.getValueName() != null) {
                    // valueName wins over valueSelect. If both are null, setText is not called and
                    // a recycled row keeps its earlier text.
                    textValue.setText(item.getValueName());
                } else if (item.getValueSelect() != null) {
                    Log.i("adapter", item.getValueSelect() + ":" + String.valueOf(position));
                    textValue.setText(item.getValueSelect());
                    Log.i("adapter", "value" + textValue.getText().toString());
                }
                if (mRowHeight != -1) {
                    textValue.getLayoutParams().height = mRowHeight;
                }
            }
            // プロパティの項目設定項目値設定（画像型）
            if (reference != null && item.getValueName() != null && item.getValueName().isEmpty() == false) {
                // Four string resources each pick their own value drawable. Any other item name
                // falls through to the text display with a narrower name column.
                if (item.getItemName().equals(getContext().getString(R.string._12_02_006))) {
                    try {
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_film));
                        reference.get().setImageLevel(Integer.valueOf(item.getValueName()));
                        reference.get().setVisibility(View.VISIBLE);
                        textValue.setVisibility(View.GONE);
                    } catch (OutOfMemoryError oom) {
                        // On OutOfMemoryError a collection is requested and binding continues, so
                        // the image, level or visibility may stay unset for this row.
                        System.gc();
                    }
                } else if (item.getItemName().equals(getContext().getString(R.string._12_02_007))) {
                    try {
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_wb));
                        reference.get().setImageLevel(Integer.valueOf(item.getValueName()));
                        reference.get().setVisibility(View.VISIBLE);
                        textValue.setVisibility(View.GONE);
                    } catch (OutOfMemoryError oom) {
                        System.gc();
                    }
                } else if (item.getItemName().equals(getContext().getString(R.string._12_02_009))) {
                    try {
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_timer));
                        reference.get().setImageLevel(Integer.valueOf(item.getValueName()));
                        reference.get().setVisibility(View.VISIBLE);
                        textValue.setVisibility(View.GONE);
                    } catch (OutOfMemoryError oom) {
                        System.gc();
                        // This branch fetches the image view again into a new SoftReference and
                        // reapplies only the drawable. The level and visibility are not reapplied.
                        reference = new SoftReference<ImageView>((ImageView) convertView.findViewById(R.id.imgValue));
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_timer));
                    }
                } else if (item.getItemName().equals(getContext().getString(R.string._12_02_008))) {
                    try {
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_flash));
                        reference.get().setImageLevel(Integer.valueOf(item.getValueName()));
                        reference.get().setVisibility(View.VISIBLE);
                        textValue.setVisibility(View.GONE);
                    } catch (OutOfMemoryError oom) {
                        System.gc();
                        // The flash retry reuses the existing reference and sets only the drawable
                        // again.
                        reference.get().setImageDrawable(ContextCompat.getDrawable(MainApplication.context, R.drawable.img_prop_value_flash));
                    }
                } else {
                    reference.get().setVisibility(View.GONE);
                    textValue.setVisibility(View.VISIBLE);
                    // For text display the name weight drops from the default 355 to 285.
                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) textPropertyItem.getLayoutParams();
                    layout.weight = 285;
                }
                if (mRowHeight != -1) {
                    reference.get().getLayoutParams().height = mRowHeight;
                }
            } else if (reference != null && reference.get() != null) {
                // Items without a value name hide the image with INVISIBLE, which keeps its space
                // in the row.
                reference.get().setVisibility(View.INVISIBLE);
            }
            // チェックマーク設定
            if (imgCheckIcon != null && item.getCheck() == true) {
                //チェック表示
                imgCheckIcon.setVisibility(View.VISIBLE);
            } else if (imgCheckIcon != null) {
                //選択表示も非選択表示もVisibility.INVISIBLEにすると、"INVISIBLE"のオブジェクトも加味した配置が行われる。
                //見た目無ければVisibility.GONEにすると、"GONE"のオブジェクトは配置が考慮されない。
                imgCheckIcon.setVisibility(View.INVISIBLE);
            }
            // The fixed row height applies to the check icon whether it is visible or not.
            if (imgCheckIcon != null) {
                if (mRowHeight != -1) {
                    imgCheckIcon.getLayoutParams().height = mRowHeight;
                }
            }
            // 選択状態に応じた背景色設定
            if (convertView != null && item.isSelected() == true) {
                convertView.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_select_black));
                textValue.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_select_black));
                imgCheckIcon.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_select_black));
            } else if (convertView != null) {
                convertView.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_black3));
                textValue.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_black3));
                imgCheckIcon.setBackgroundColor(ContextCompat.getColor(MainApplication.context, R.color.liveview_background_black3));
            }
        }
        return convertView;
    }

    /**
     * Affects only rows bound after the call; pass -1 to stop forcing a height. Rows already on
     * screen keep their old height until getView runs for them again.
     */
    public void setRowHeight(int height) {
        mRowHeight = height;
    }
}
