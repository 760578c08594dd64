package com.elsadex.xapp.common

import java.io.File
import java.nio.file.Path

/**
 * アーカイブからzip化するファイルを抽出するためのフィルタです。<br>
 *
 * ファイルがsourceと同じパス以外の場合に抽出対象とします。
 *
 * @param source アーカイブ元のパス
 */
private class ArchiveToZipFilter(private val source: Path) : (File) -> Boolean
{
    /**
     * ファイルがsourceと同じパス以外の場合に抽出対象とします。
     *
     * @param file 処理対象ファイル
     * @return 抽出するか否か
     */
    override operator fun invoke(file: File): Boolean = file.path != source.toString()
}
