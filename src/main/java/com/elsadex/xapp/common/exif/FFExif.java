package com.elsadex.xapp.common.exif;

/**
 * Binding of the native Exif/XMP library (libFFEXIF). The reader methods fill the given info
 * objects and return whether parsing succeeded; the last argument is the reading option.
 */
public final class FFExif {

    /** The single instance; the library is loaded with it. */
    public static final FFExif instance = new FFExif();

    private FFExif() {
        System.loadLibrary("FFEXIF");
    }

    public static FFExif getInstance() {
        return instance;
    }

    /** Returns the ELIB_FILETYPE value of the data. */
    public native short elibRdGetFileType(byte[] data);

    public native boolean elibRdGetInfoStill(byte[] data, RdStilInfo info, byte option);

    public native boolean elibRdGetInfoHeif(byte[] data, RdStilInfo info, byte option);

    public native boolean elibRdGetInfoTiff(byte[] data, RdStilInfo info, byte option);

    public native boolean elibRdGetInfoRaf(byte[] data, RdStilInfo info, byte option);

    public native boolean elibRdGetInfoMovie(byte[] data, RdStilInfo info, byte option);

    /** Two-in-one files: fills the left and the right image information. */
    public native boolean elibRdGetInfoCatJpeg(byte[] data, RdStilInfo left, RdStilInfo right, byte option);

    public native boolean elibRdGetInfoCatMovie(byte[] data, RdStilInfo left, RdStilInfo right, byte option);

    public native boolean elibReadXMP(byte[] data, int size, XMP_INFO info);

    public native boolean elibReadXMPFromXAPP(String filePath, long fileSize, XMP_INFO info);

    /** Returns an FF_IPTC_PARSER_ERR value. */
    public native int elibWriteXMPForXAPP(XMP_INFO info, String filePath, int option, long freeSize);

    /** Returns the encoded XMP packet. */
    public native byte[] elibWriteXmpIPTC(XMP_IPTC_INFO info);
}
