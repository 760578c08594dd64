package com.elsadex.xapp.common

/**
 * バイト値を16進数の文字列形式に変換するための関数です。
 */
internal object Sha256ByteToHex : (Byte) -> CharSequence
{
    /**
     * １バイトの16進数の文字列形式に変換します。<br>
     * 16進数の文字列形式は、0からfの文字列表記で、必ず2桁表記になります。
     * 例) 0x00 → "00", 0x7F → "7f"
     *
     * @param b 1バイト値
     * @return 16進数の文字列形式(2桁の文字列)
     */
    override operator fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
