package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加密模式
 */
@IntDef({LCEncryptMode.NO_ENCRYPTION, LCEncryptMode.DEFUATL_ENCRYPT_MODE, LCEncryptMode.CUSTOM_ENCRYPT_MODE, LCEncryptMode.TCM_ENCRYPT_MODE, LCEncryptMode.AH_ENCRYPT_MODE})
@Retention(RetentionPolicy.SOURCE)
public @interface LCEncryptMode {
    /**
     * 不加密输出
     */
    int NO_ENCRYPTION = 0;
    /**
     * 默认SDK加密
     */
    int DEFUATL_ENCRYPT_MODE = 1;
    /**
     * 自定义加密方法
     */
    int CUSTOM_ENCRYPT_MODE = 2;
    /**
     * TCM加密
     */
    int TCM_ENCRYPT_MODE = 3;
    /**
     * AH加密
     */
    int AH_ENCRYPT_MODE = 4;

}
