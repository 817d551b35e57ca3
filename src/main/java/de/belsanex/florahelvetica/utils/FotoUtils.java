/*
 * Shrinks and straightens a photo file in place. transImage decodes the file through fitSizePic at
 * a reduced sample size, scales the bitmap so its longer side fits Config.PHOTO_WIDTH, and rotates
 * it by the file's EXIF orientation. It then writes the result over the same file as JPEG at
 * Config.PHOTO_QUALITY. IO failures and files that cannot be decoded become UnexpectedException.
 */
package de.belsanex.florahelvetica.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对照片进行压缩、旋转等操作
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class FotoUtils {

    private static final String TAG = "FotoUtils";

    /**
     * 根据文件大小按比例采样加载图片，节约内存
     */
    public static Bitmap fitSizePic(File file) {
        // The sample size depends on the file's byte size, not its pixel size: 1 below 300 KB, 2
        // below 800 KB, 4 below 1024 KB, and 6 otherwise. For example, a 900 KB file decodes with
        // a sample size of 4.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (file.length() < 20 * 1024) {   // 0-20k
            options.inSampleSize = 1;
        } else if (file.length() < 50 * 1024) {  // 50k
            options.inSampleSize = 1;
        } else if (file.length() < 300 * 1024) {   // 300k
            options.inSampleSize = 1;
        } else if (file.length() < 800 * 1024) { // 800k
            options.inSampleSize = 2;
        } else if (file.length() < 1024 * 1024) {  // 1024k
            options.inSampleSize = 4;
        } else {
            options.inSampleSize = 6;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static void transImage(File photo) throws UnexpectedException {
        // A null photo is ignored without an error.
        if (photo != null) {
            try {
                // The EXIF data is read before the file is overwritten below.
                ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
                Bitmap bitmap = fitSizePic(photo);
                if (bitmap == null) {
                    Log.e(TAG, "bitmap is null " + photo.getAbsolutePath());
                    throw new UnexpectedException();
                }
                // w and h belong to the subsampled bitmap, so the size limit is checked after
                // sampling.
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                Log.d(TAG, "Original width " + w + ", height " + h);
                float scaleWidht, scaleHeight; // 如果宽度或高度大于1200
                //就调整大小到1200以内
                if (w > Config.PHOTO_WIDTH || h > Config.PHOTO_WIDTH) {
                    int newWidth, newHeight;
                    double ratio = (double) w / h;
                    if (w < h) {
                        newHeight = Config.PHOTO_WIDTH;
                        newWidth = (int) (newHeight * ratio);
                    } else {
                        newWidth = Config.PHOTO_WIDTH;
                        newHeight = (int) (newWidth / ratio);
                    }
                    scaleWidht = ((float) newWidth) / w;
                    scaleHeight = ((float) newHeight) / h;
                    Log.d(TAG, "Scaled width " + newWidth + ", height " + newHeight);
                } else {
                    scaleWidht = 1;
                    scaleHeight = 1;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidht, scaleHeight);
                // 如果图片是旋转过的需要调整角度
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientation == null) {
                    orientation = "";
                }
                // The tag holds the orientation constant as a decimal string, and any other value
                // applies no rotation.
                if (orientation.equalsIgnoreCase(Integer.valueOf(ExifInterface.ORIENTATION_ROTATE_90).toString())) {
                    Log.d(TAG, "Photo rotate 90");
                    matrix.postRotate(90);
                } else if (orientation.equalsIgnoreCase(Integer.valueOf(ExifInterface.ORIENTATION_ROTATE_180).toString())) {
                    Log.d(TAG, "Photo rotate 180");
                    matrix.postRotate(180);
                } else if (orientation.equalsIgnoreCase(Integer.valueOf(ExifInterface.ORIENTATION_ROTATE_270).toString())) {
                    Log.d(TAG, "Photo rotate 270");
                    matrix.postRotate(270);
                }
                // The matrix scales first and then rotates, so for 90 or 270 the output's width
                // and height are swapped.
                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,
                        0, 0, w, h, matrix, false);
                // Opening the stream truncates the original file, which is then replaced by the
                // compressed result.
                FileOutputStream outputStream = new FileOutputStream(photo);
                // 直接覆盖掉原来的照片
                if (resizeBitmap.compress(Bitmap.CompressFormat.JPEG, Config.PHOTO_QUALITY, outputStream)) {
                    outputStream.flush();
                    outputStream.close();
                }
                // createBitmap can return the source bitmap itself when nothing changes, so the
                // isRecycled checks keep the same bitmap from being recycled twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!resizeBitmap.isRecycled()) {
                    resizeBitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException " + e);
                throw new UnexpectedException();
            } catch (IOException e) {
                Log.e(TAG, "IOException " + e);
                throw new UnexpectedException();
            }
        }
    }

}
