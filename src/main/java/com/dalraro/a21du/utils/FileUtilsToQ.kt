package com.dalraro.a21du.utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 文件读写 (Android Q 起把所选图片复制到缓存目录时用)
 */
class FileUtilsToQ {
    companion object {

        /**
         * Reads the stream to its end. size is only a hint for the buffer (it may be -1 when the
         * length is unknown). The stream is left open. Returns null when reading fails.
         */
        fun readBinaryStream(inputStream: InputStream, size: Int): ByteArray? {
            return try {
                val output = ByteArrayOutputStream(if (size > 0) size else 8192)
                val buffer = ByteArray(8192)
                while (true) {
                    val count = inputStream.read(buffer)
                    if (count == -1) break
                    output.write(buffer, 0, count)
                }
                output.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Writes bytes to file, replacing it. False when there are no bytes or writing fails.
         */
        fun writeFile(file: File, bytes: ByteArray?): Boolean {
            if (bytes == null) return false
            return try {
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { it.write(bytes) }
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }
    }
}
