package com.dalraro.a21du.utils

import android.os.Build

import com.luck.picture.lib.entity.LocalMedia

/**
 * 获取文件路径，Android Q 上使用 sandboxPath
 */
fun LocalMedia.getAllVersionPath(): String =
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        // Only exactly API 29 uses sandboxPath. Later versions fall back to path.
        sandboxPath
    } else {
        path
    }
