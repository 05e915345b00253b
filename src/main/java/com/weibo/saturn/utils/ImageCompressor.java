/*
 * Shrinks an image file into a JPEG in the app's external cache directory and returns the new
 * path, or null when decoding or writing fails. It decodes the source and re-encodes it, then
 * subsamples large dimensions. It then lowers JPEG quality step by step until the output fits a
 * size limit given in kilobytes.
 */
package com.weibo.saturn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weibo.saturn.framework.base.ApolloApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    public static String compressImage(String path) {
        // 200 is the size limit in KB.
        return compressImageToSize(path, 200);
    }

    public static String compressImageToSize(String path, int size) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        String compressPath = ApolloApplication.getContext().getExternalCacheDir().getPath();

        File targetCompressFile = null;
        try {
            File file = new File(path);
            // The output is named compress_ plus the source file name, so compressing a file with
            // the same name again replaces the earlier result.
            targetCompressFile = new File(compressPath + "/compress_" + file.getName());
            targetCompressFile.mkdirs();
            if (targetCompressFile.exists()) {
                targetCompressFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(targetCompressFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
                baos.reset();//重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);//这里按80的质量压缩，把压缩后的数据存放到baos中
            }

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            //解码压缩后的数据以获取图片宽高
            newOpts.inJustDecodeBounds = true;
            newOpts.inJustDecodeBounds = false;
            // Of this decode, only outWidth and outHeight are used below.
            BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, newOpts);
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;

            //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            float maxWidth = 1024;//自定义的最大宽度
            float maxHight = 1024;//自定义的最大高度
            int be = 1;//be=1表示不缩放
            // The sample factor is the longer side divided by 1024, truncated: a 3000x2000 image
            // gives be = 2. Square images match neither branch and keep be = 1 whatever their
            // size.
            if (w > h && w > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / maxWidth);
            } else if (w < h && h > maxHight) {//如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / maxHight);
            }
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;//设置缩放比例
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);


            baos.reset();//清空baos
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Because of integer KB division, the loop stops once the output is under
            // (size+1)*1024 bytes. Quality steps 100, 90, and so on down to 10 at most, so an
            // image still too large at quality 10 is written anyway.
            while (baos.toByteArray().length / 1024 > size && quality > 10) {//大于size KB时降低质量重新压缩
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            baos.writeTo(outputStream);

            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return targetCompressFile.getPath();
    }

}
