/*
 * Turns FileInputStream.read into a function with no arguments that fills one shared buffer, one
 * chunk at a time, for digest calculation.
 */
package com.elsadex.xapp.common

import java.io.FileInputStream

/**
 * 指定されたFileInputStreamクラスから、bufferクラスへデータを読み込むための関数です。<br>
 * SHA-256のダイジェストを算出する場合に利用します。
 *
 * @param stream ダイジェストを算出するファイルのFileInputStreamクラス
 * @param buffer データを格納するByteArray
 */
internal class Sha256ChunkReader(private val stream: FileInputStream, private val buffer: ByteArray) : () -> Int?
{
    /**
     * 指定されたstreamクラスの現在位置から、buffer長のデータを読み込みます。<br>
     * SHA-256のダイジェストを算出する場合に利用します。
     *
     * @return 読み込んだバイト数(nullの場合は最終位置までデータを読み込み済であることを意味する)
     */
    override operator fun invoke() : Int?
    {
        val size: Int = this.stream.read(this.buffer)
        // The stream's end-of-data value of -1 becomes null, so the caller can stop on null. A
        // zero-length buffer makes read return 0, and 0 is passed through unchanged.
        return if (size == -1){
            null
        }else{
            size
        }
    }
}
