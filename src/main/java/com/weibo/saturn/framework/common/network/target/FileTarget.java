/*
 * Streams a response body into the file named by getFilePath, starting at the offset from
 * getSeekStart, and returns that file. Subclasses supply the path and may override three hooks:
 * totalSize receives the body's declared length once before writing, and both onDownloading
 * overloads are called after each chunk is written. The input stream and the file are closed in
 * the finally block whether the copy finishes or throws.
 */
package com.weibo.saturn.framework.common.network.target;

import android.text.TextUtils;

import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.exception.RequestException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 下载文件
 */
public abstract class FileTarget extends BaseTarget<File> {
    @Override
    public File transResponse(IResponse response) throws RequestException, IOException {
        String filePath = getFilePath();
        // A null or empty path fails here, before any directory is created.
        if (TextUtils.isEmpty(filePath)) {
            throw new RequestException("目录文件为空");
        }
        File ret = new File(filePath);
        RandomAccessFile raf = null;
        InputStream is = null;
        // The path needs a parent component, because the parent string is passed straight to the
        // File constructor; missing parent directories are then created.
        File dir = new File(ret.getParent());
        if (!dir.exists()) {
            dir.mkdirs();
        }


        try {

            int l = 0;
            byte[] buffer = new byte[2048];
            is = response.originResponse().body().byteStream();

            long total = response.originResponse().body().contentLength();

            totalSize(total);
            // "rwd" writes content synchronously; after writing, the file is cut at the end of the
            // written range.
            raf = new RandomAccessFile(ret, "rwd");
            // A nonzero start writes from that offset, e.g. resuming at 1000 writes the first new
            // byte at position 1000 and leaves the earlier bytes in place.
            long seekStart = getSeekStart();
            raf.seek(seekStart);
            // 进度按本次写入的字节数计算
            long sum = 0;
            while ((l = is.read(buffer)) != -1) {
                raf.write(buffer, 0, l);
                sum += l;
                // Worked example: after 512 of 2048 declared bytes, 512 / 2048 * 100 gives 25.
                int progress = (int) (sum * 1.0f / total * 100);
                onDownloading(progress);
                onDownloading(sum, total);
            }
            raf.setLength(raf.getFilePointer());
            return ret;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignore) {
                }
            }
        }

    }

    public abstract String getFilePath();

    protected long getSeekStart() {
        return 0;
    }

    protected void onDownloading(int progress) {
    }

    protected void onDownloading(long downloadedSize, long totalSize) {
    }

    protected void totalSize(long totalSize) {
    }

}
