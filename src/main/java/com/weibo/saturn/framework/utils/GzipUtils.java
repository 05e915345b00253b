/*
 * Encodes a string as UTF-8 and gzips it into a byte array. It returns null and logs when anything
 * fails, including a null input.
 */
package com.weibo.saturn.framework.utils;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.utils.FileUtils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] gzipCompress(String data) {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] bytes = data.getBytes("utf-8");
            gos = new GZIPOutputStream(baos);
            gos.write(bytes);
            gos.flush();
            // finish writes the gzip trailer before the bytes are read out. Without it the
            // returned data would be truncated.
            gos.finish();
            baos.flush();
            return baos.toByteArray();
        } catch (Throwable t) {
            Logger.logError(t);
            return null;
        } finally {
            IoUtils.closeQuietly(gos);
            IoUtils.closeQuietly(baos);
        }
    }

}
