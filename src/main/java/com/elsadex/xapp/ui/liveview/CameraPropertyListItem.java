/*
 * Holds one property row's data for CameraPropertyListAdapter. That data is a name, a display
 * value or selection label, check and selection flags, the layout resource to inflate, a sort
 * order and a numeric value. Every field starts null, zero or false and changes only through its
 * setter, and toString prints all fields.
 */
package com.elsadex.xapp.ui.liveview;

public class CameraPropertyListItem {

    private String mItemName;       // Item名
    /**
     * The adapter shows this value as text first. For four specific item names, a non-empty value
     * is parsed as an integer image level instead.
     */
    private String mValueName;       // Value表示名
    private String mValueSelect;     // Value選択枠
    /**
     * When true, the adapter shows the check icon; when false, the icon is made INVISIBLE so it
     * keeps its space.
     */
    private boolean mCheck;          // チェック枠
    /**
     * A layout resource id. With 0, the adapter does not inflate a view for the item.
     */
    private int mLayout;             // 表示用レイアウト
    private int mSort;               // ソート順番

    private long mValue;

    /**
     * Chooses the highlighted background in the adapter, independently of mCheck.
     */
    private boolean mSelected;

    public CameraPropertyListItem() {
        mItemName = null;
        mValueName = null;
        mValueSelect = null;
        mCheck = false;
        mLayout = 0;
        mSort = 0;
        mValue = 0;
        mSelected = false;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public String getValueName() {
        return mValueName;
    }

    public void setValueName(String valueName) {
        mValueName = valueName;
    }

    public String getValueSelect() {
        return mValueSelect;
    }

    public void setValueSelect(String valueName) {
        mValueSelect = valueName;
    }

    public boolean getCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }

    public int getLayout() {
        return mLayout;
    }

    public void setLayout(int layout) {
        mLayout = layout;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean select) {
        mSelected = select;
    }

    public long getValue() {
        return mValue;
    }

    public void setValue(long value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return "CameraPropertyListItem{" +
                "mItemName='" + mItemName + '\'' +
                ", mValueName='" + mValueName + '\'' +
                ", mValueSelect='" + mValueSelect + '\'' +
                ", mCheck=" + mCheck +
                ", mLayout=" + mLayout +
                ", mSort=" + mSort +
                ", mValue=" + mValue +
                ", mSelected=" + mSelected +
                '}';
    }
}
