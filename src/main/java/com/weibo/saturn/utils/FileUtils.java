/*
 * Reads and writes text files under the device's external storage root, and reads whole asset
 * files. writeTextFile and readTextFile resolve dir and fileName against that root, create the
 * file when it is missing, and hand off to writeText or readText. writeText appends through
 * writeTextWithCharset. The nested IoUtils closes streams and swallows their errors, so cleanup
 * cannot mask the main result.
 */
package com.weibo.saturn.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Scanner;

public class FileUtils {

    public static String sinamusicDir = "/sdcard/sinamusic/";
    /**
     * Captured once when the class loads, so it does not follow later changes to the storage
     * location.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * append content to external storage/dir/filename
     */
    public static void writeTextFile(String dir, String fileName, String content) throws IOException {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
        if (!path.exists()) {
            if (path.mkdirs()) {
            } else {
                try {
                    path.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is created empty if missing. writeText then appends, so existing contents are
        // kept and content is added after them.
        File file = new File(path, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        writeText(file, content);
    }

    public static String readTextFile(String dir, String fileName) {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
        if (!path.exists()) {
            if (path.mkdirs()) {
            } else {
                try {
                    path.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing file was just created, so a new file reads back as an empty string.
        return readText(file);
    }

    /**
     * Joins lines with '\n' only once the builder is non-empty, so line terminators are normalized
     * and a trailing newline is dropped: "a\r\nb\n" yields "a\nb". Leading blank lines vanish too,
     * because the separator is skipped while the builder is still empty: "\n\nx" yields "x". A
     * null, missing or unreadable file gives "".
     */
    public static String readText(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder((int) file.length());
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() != 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            System.out.println("devuser " + e.getMessage());
            return "";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * The text of an asset file.
     */
    public static String readFile(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token, decoded with the charset field. An empty asset makes next()
            // throw NoSuchElementException.
            return new Scanner(in, charset).useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    public static void deleteFile(String path) {
        try {
            // path is taken relative to external storage. The boolean result of delete is ignored,
            // so a missing file is not reported.
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeText(File file, String content) throws IOException {
        writeTextWithCharset(file, content, null, true);
    }

    protected static void writeTextWithCharset(File file, String content, String charsetName, boolean append)
            throws IOException {
        // Rejects a null file or an existing directory up front. A missing file is accepted
        // because FileOutputStream creates it.
        if (file == null || file.exists() && file.isDirectory()) {
            throw new IOException("");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // A null charset name falls back to the platform default encoding via getBytes().
            if (charsetName == null) {
                out.write(content.getBytes());
            } else {
                out.write(content.getBytes(charsetName));
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static String charset = "UTF-8";

    public static class IoUtils {

        private static int bufferSize = 1024;

        /**
         * Flushes before closing and ignores failures in either step, so it can sit in finally
         * blocks, even with a null stream, without throwing.
         */
        public static void closeQuietly(OutputStream out) {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    // ignore
                }
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        public static void closeQuietly(Reader output) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
