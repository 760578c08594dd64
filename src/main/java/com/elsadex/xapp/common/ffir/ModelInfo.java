/*
 * Holds a camera's product name, which setProductName keeps non-null and non-empty with "unKnown"
 * as its default, plus two public raw buffers of 16 and 20 elements that the shown methods don't
 * read.
 */
package com.elsadex.xapp.common.ffir;

/**
 * @brief モデル情報クラス
 */
public class ModelInfo {
    // 定数定義
    private final int PTP_DSC_GUID = 16;
    private final int PTP_PRODUCT_STRING_MAX = 20;

    private final String UNKNOWN_CAMERA_NAME = "unKnown";

    // ベンダエクステンションデスクリプション
    public char[] vendorExtensionDesc = new char[PTP_DSC_GUID];

    // 製品名
    public short[] wProductNameCharCode = new short[PTP_PRODUCT_STRING_MAX];

    // 製品名
    private String wProductName = UNKNOWN_CAMERA_NAME;

    // 製品名取得
    public String getProductName() {
        return wProductName;
    }

    // 製品名取得(空白なし)
    public String getProductNameWithNoSpace(){
        // Spaces become hyphens, e.g. "AB C 1" gives "AB-C-1"; the unknown marker is returned as
        // is.
        String productName = wProductName;

        // unknownはそのまま
        if( !productName.equals(UNKNOWN_CAMERA_NAME)) {
            // 空白を-に変換
            productName = productName.replaceAll(" ", "-");
        }
        return productName;
    }

    // 製品名設定
    public void setProductName(String name){
        // Null or empty input resets the name to the unknown marker.
        if (name == null || name.length() == 0) {
            name = UNKNOWN_CAMERA_NAME;
        }
        wProductName = name;
    }

}
