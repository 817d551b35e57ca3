/*
 * Manages files in the app's database, photo, temp and expansion folders, with paths taken from
 * Utils and Config. Every asset copy goes through copyFileFromAssetsTosd, which skips a
 * destination that already exists. The database copy methods then check the file's length and
 * retry after deleting a file that is too short. A database update takes two steps:
 * copyNewDatabase writes the asset under the new name, and renameDB then replaces the old file
 * with it. The other methods load, encode, copy or delete single photo and asset files, mostly
 * turning IO errors into UnexpectedException or log entries.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.util.Log;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 拷贝数据库到手机
     */
    public static void copyDatabase(Context context) throws IOException {
        // The folders are created first because FileOutputStream does not create missing parent
        // directories. The temp and photo folders are prepared here as well.
        String dbPath = Utils.getDBPath(context);
        String databaseFilename = dbPath + Config.DB_NAME;
        creatFolder(dbPath);
        creatFolder(Utils.getTempDatenPath(context));
        creatFolder(Utils.getPhotoPath(context));
        File f = new File(databaseFilename);
        // This does nothing if the file already exists, so a short file left from an earlier run
        // stays until the length check below.
        copyFileFromAssetsTosd(context, databaseFilename, Config.DB_NAME);
        // This is the minimum accepted byte length: 7143424 for INFO_FLORA_APP builds and
        // Config.DB_FILE_LENGHT for all others.
        long databaseSize = Config.INFO_FLORA_APP ? 7143424L : Config.DB_FILE_LENGHT;
        // For example, with INFO_FLORA_APP set and a leftover 5000000-byte file, the file is
        // deleted, and the recursive call copies the asset again and checks it again.
        if (f.length() < databaseSize) {
            Log.e(TAG, "Database file is broken, need to delete! " + f.length());
            f.delete();
            copyDatabase(context);
        } else {
            Log.d(TAG, "Database file is complete.");
        }
    }

    /**
     * Only checks that the file exists, not its length.
     */
    public static boolean hasDatabase(Context context) {
        File f = new File(Utils.getDBPath(context) + Config.DB_NAME);
        return f.exists();
    }

    public static void copyNewDatabase(Context context) throws IOException {
        String databaseFilename = Utils.getDBPath(context) + Config.DB_NEW_NAME;
        // The source is the same asset that copyDatabase uses, and only the destination name
        // differs. The current database therefore stays in place until renameDB swaps the files.
        copyFileFromAssetsTosd(context, databaseFilename, Config.DB_NAME);
        File newDB = new File(databaseFilename);
        // Uses the same length rule and the same delete-and-retry as copyDatabase.
        long databaseSize = Config.INFO_FLORA_APP ? 7143424L : Config.DB_FILE_LENGHT;
        if (newDB.length() < databaseSize) {
            Log.e(TAG, "new database file is broken, need to delete! " + newDB.length());
            newDB.delete();
            copyNewDatabase(context);
        } else {
            Log.d(TAG, "new database file is complete.");
        }
    }

    public static void deleteDatabase(Context context) {
        File f = new File(Utils.getDBPath(context) + Config.DB_NAME);
        if (f != null) {
            f.delete();
            Log.d(TAG, "Database is deleted!");
        }
    }

    /**
     * 拷贝小版本扩展文件去SD卡
     */
    public static void copyExpansionFileForMiniVersionToSD(Context context) throws IOException, PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        // checkExpansionFiles keeps exactly this name, and the asset has the same name as the
        // destination file.
        final String obbZipFileName = "main.15." + packageName + ".obb";
        // The target folder is <external storage>/Android/obb/<package>/, and an existing file
        // there is left untouched.
        String obbPath = Environment.getExternalStorageDirectory().toString()
                + "/Android/obb/" + packageName + File.separator;
        String zipFileName = obbPath + obbZipFileName;
        creatFolder(obbPath);
        copyFileFromAssetsTosd(context, zipFileName, obbZipFileName);
    }

    /**
     * 从Assest目录中加载文件
     */
    public static void copyFileFromAssetsTosd(Context context, String desFilePath,
                                              String fileNameInAsset) throws IOException {
        File f = new File(desFilePath);
        // An existing destination is never overwritten or checked, whatever its size or content.
        if (!f.exists()) {
            FileOutputStream d = null;
            InputStream is = null;
            try {
                is = context.getAssets().open(fileNameInAsset);
                d = new FileOutputStream(desFilePath);
                int byteread = 0;
                byte[] buffer = new byte[1024];
                // Copies in chunks of up to 1024 bytes until read returns a count that is not
                // positive.
                while ((byteread = is.read(buffer)) > 0) {
                    d.write(buffer, 0, byteread);
                }
                // Streams are closed on the success path. The finally block closes them again so
                // both are also released when the copy throws.
                if (d != null) {
                    d.close();
                }
                if (is != null) {
                    is.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
                if (d != null) {
                    d.close();
                }
            }
        } else {
            Log.d(TAG, "Database exitis in sd card.");
        }
    }

    /**
     * mkdirs also creates every missing parent folder.
     */
    private static void creatFolder(String path) {
        File mfile = new File(path);
        if (!mfile.exists()) {
            mfile.mkdirs();
        }
    }

    /**
     * 读取Assest目录下面的文件内容
     */
    public static String getStringInAsstes(Context context, String assetPath) throws IOException {
        // Decodes the whole asset as UTF-8 into memory, in chunks of up to 1024 chars.
        StringBuffer fileData = new StringBuffer(1000);
        AssetManager am = context.getAssets();
        InputStream inputStream = am.open(assetPath);
        Reader r = new InputStreamReader(inputStream, "UTF-8");
        char[] b = new char[1024];
        int n;
        // Each pass appends only the n chars actually read, so a short last chunk adds no leftover
        // characters.
        while ((n = r.read(b)) != -1) {
            String readData = String.valueOf(b, 0, n);
            fileData.append(readData);
            b = new char[1024];
        }
        r.close();
        inputStream.close();
        return fileData.toString();
    }

    /**
     * 读取资源文件
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        // Reads to the end of the stream into memory and leaves the stream open for the caller.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * 将图片转为Base64格式的字符串
     */
    public static String getBase64String(InputStream inputStream) {
        // Returns an empty string when the stream is null or reading fails, the same result as for
        // an empty input.
        String bitmapEncodeStr = "";
        if (inputStream == null) {
            Log.e(TAG, "Inputstream is null.");
        } else {
            try {
                byte[] bitmapBtyes = readBytes(inputStream);
                // Base64.DEFAULT inserts line breaks into the encoded output.
                bitmapEncodeStr = new String(Base64.encode(bitmapBtyes, Base64.DEFAULT), Config.UTF_8);
            } catch (IOException e) {
                Log.e(TAG, "IOException " + e);
            }
        }
        return bitmapEncodeStr;
    }

    /**
     * 获取拍照之后的图片路径,每次生成文件都不一样
     */
    public static File getFotoFile(Context context) {
        // Only builds the File object, named by the current time in milliseconds plus Config._JPG,
        // and creates nothing on disk.
        File file = new File(Utils.getPhotoPath(context), System.currentTimeMillis() + Config._JPG);
        return file;
    }

    /**
     * 拷贝到指定的文件下面
     */
    public static File getFileFromUri(Context context, Uri uri, File desFile) throws UnexpectedException {
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            // The whole content is buffered in memory before desFile is opened, so desFile is not
            // touched if reading fails.
            inputStream = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            int size = 0;
            byte[] buffer = new byte[1024];
            while ((size = (inputStream.read(buffer))) != -1) {
                bos.write(buffer, 0, size);
            }
            byte[] requestbuf = bos.toByteArray();
            fileOutputStream = new FileOutputStream(desFile);
            fileOutputStream.write(requestbuf);
        } catch (Throwable ex) {
            Log.e(TAG, "getFileFromUri", ex);
            throw new UnexpectedException();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return desFile;
    }

    /**
     * 通过Uri获取真实地址
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Queries only the Media.DATA column and reads its value from the first row.
        String[] proj = {Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri,
                proj, null, null, null);
        int column_index
                = cursor.getColumnIndexOrThrow(Media.DATA);
        cursor.moveToFirst();
        Log.e(TAG, "getRealPathFromURI " + column_index);
        String path = cursor.getString(column_index);
        cursor.close();
        Log.e(TAG, "getRealPathFromURI path " + path);
        return path;
    }

    /**
     * 复制拍照返回的文件
     */
    public static boolean copyFile(File sourceFile, File destFile) throws UnexpectedException {
        try {
            // A null destination is reported as UnexpectedException, the same way as IO failures.
            if (destFile == null) {
                throw new UnexpectedException();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                // FileOutputStream truncates the destination, and transferFrom then writes
                // source.size() bytes starting at position 0.
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
            // Never returns false: success gives true, and every IOException becomes
            // UnexpectedException.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile", e);
            throw new UnexpectedException();
        }
    }

    /**
     * 直接保存输入流到全局photo路径下
     */
    public static void saveInputStream(Context context, String filename, InputStream inputStream) {
        OutputStream outputStream = null;
        try {
            // Writes into the photo folder, overwriting any file of that name. Every failure is
            // ignored, and the caller's stream and the file are always closed here.
            File imageFile = new File(Utils.getPhotoPath(context), filename);
            outputStream = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // 保存失败时忽略
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
                // 关闭失败时忽略
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e2) {
                // 关闭失败时忽略
            }
        }

    }

    /**
     * 根据文件名判断文件是否存在
     */
    public static boolean hasFile(Context context, String filename) {
        // Looks only in the photo folder.
        File file = new File(Utils.getPhotoPath(context), filename);
        return file.exists();
    }

    public static void deleteImageInSD(Context context, String fileName) {
        Log.d(TAG, "Deleted photo: " + fileName);
        // The photo path and the name are joined as plain strings, so the file lies inside the
        // photo folder only if getPhotoPath ends with a separator.
        File f = new File(Utils.getPhotoPath(context) + fileName);
        if (f != null) {
            f.delete();
        }
    }

    /**
     * This is the second step after copyNewDatabase. The current file is deleted before the rename
     * so that the new file can take its name.
     */
    public static void renameDB(Context context) {
        File oldDB = new File(Utils.getDBPath(context) + Config.DB_NAME);
        File newDB = new File(Utils.getDBPath(context) + Config.DB_NEW_NAME);
        oldDB.delete();
        newDB.renameTo(oldDB);
    }

    public static void checkExpansionFiles(Context context) {
        String packageName = context.getPackageName();
        // This is the same folder that copyExpansionFileForMiniVersionToSD fills, written here
        // without the trailing separator.
        String obbPath = Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + packageName;
        String fileName = "main.15." + packageName + ".obb";
        File obbDir = new File(obbPath);
        File[] fileList = obbDir.listFiles();
        // Cleans up only when the folder holds at least two entries. For example,
        // {main.15.<pkg>.obb, old.obb} loses old.obb, while a folder holding only old.obb keeps
        // it.
        if (fileList != null && fileList.length > 1) {
            for (File file : fileList) {
                if (!file.getName().equals(fileName)) {
                    file.delete();
                }
            }
        }
    }

}
