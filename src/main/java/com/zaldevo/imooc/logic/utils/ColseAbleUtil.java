package com.zaldevo.imooc.logic.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流
 */
public class ColseAbleUtil {

    /** Closes the stream if there is one; a failure to close is only logged. */
    public static void colseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
