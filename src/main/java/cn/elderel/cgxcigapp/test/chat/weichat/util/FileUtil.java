/*
 * Gives the app static helpers for storing files. It builds uniquely named files under the cache
 * or the external app-private folders, writes bitmaps and streams into them, and publishes images
 * to the shared gallery, either through MediaStore or by a direct write followed by a media-scan
 * broadcast. It also walks and deletes directory trees and sorts files by suffix. Unique names
 * come from getRandomFileName, whose timestamp plus shared atomic counter feeds every getRandom*
 * factory. Gallery saves check permissions first, keep a private copy through saveFile or
 * saveImageFile, and then stream the same content to addPictureToAlbum through a
 * WriteImageCallback.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileLogger;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.HEX;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class FileUtil {

    /**
     * Produces a 17-digit timestamp down to milliseconds, which forms the prefix of every random
     * file name built here.
     */
    private static final SimpleDateFormat randomNameSDF = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Process-wide counter appended after the timestamp, so two names made within the same
     * millisecond still differ; it starts at 0 and only grows.
     */
    private static final AtomicInteger randomNameNumber = new AtomicInteger(0);

    /**
     * Joins the timestamp and the counter with no separator, e.g. the 17 digits followed by 0 on
     * the first call and 1 on the second. The caller adds the extension.
     */
    public static String getRandomFileName(){
        int number = randomNameNumber.getAndIncrement();
        String currentTime = randomNameSDF.format(new Date());
        return currentTime + number;
    }

    /**
     * Returns a .jpg path in the cache Pictures subfolder that does not exist yet. Only the folder
     * is created here, by getSubFolder; the file appears when something writes to it.
     */
    public static File getRandomImageFile(Context context) {
        File cacheFolder = getCacheFolder(context, Environment.DIRECTORY_PICTURES);
        File picFile=new File(cacheFolder, FileUtil.getRandomFileName() + ".jpg");
        return picFile;
    }

    /**
     * Takes the application context from MyApplication instead of a passed one, and places the
     * file under cache/imageEdit.
     */
    public static File createImageFileForEdit() {
        File cacheFolder = FileUtil.getCacheFolder(MyApplication.getContext(), "imageEdit");
        File file = new File(cacheFolder, FileUtil.getRandomFileName() + ".jpg");
        return file;
    }

    /**
     * Same pattern as the image variant, but uses the cache Movies subfolder and an .mp4
     * extension.
     */
    public static File getRandomVideoFile(Context context){
        File cacheFolder = getCacheFolder(context, Environment.DIRECTORY_MOVIES);
        return new File(cacheFolder,FileUtil.getRandomFileName() + ".mp4");
    }

    /**
     * Uses the cache Music subfolder with an .amr extension; like the others, it creates only the
     * folder.
     */
    public static File getRandomAudioAmrFile(Context context) {
        File cacheFolder = getCacheFolder(context, Environment.DIRECTORY_MUSIC);
        return new File(cacheFolder,FileUtil.getRandomFileName() + ".amr");
    }

    /**
     * The PNG, JPG, GIF, by-extension and MP4 variants below use the external app-private folder
     * from getPrivateFolder, not the cache directory. saveFile and saveImageFile pick among them.
     */
    public static File getRandomImageFilePNG(Context context){
        File cacheFolder = getPrivateFolder(context, Environment.DIRECTORY_PICTURES);
        File picFile=new File(cacheFolder,FileUtil.getRandomFileName()+".png");
        return picFile;
    }

    public static File getRandomImageFileJPG(Context context){
        File cacheFolder = getPrivateFolder(context, Environment.DIRECTORY_PICTURES);
        File picFile=new File(cacheFolder,FileUtil.getRandomFileName()+".jpg");
        return picFile;
    }

    public static File getRandomImageFileGif(Context context){
        File cacheFolder = getPrivateFolder(context, Environment.DIRECTORY_PICTURES);
        File picFile=new File(cacheFolder,FileUtil.getRandomFileName()+".gif");
        return picFile;
    }

    /**
     * ext is appended after a dot exactly as given, so passing "png" yields a name ending in .png.
     */
    public static File getRandomImageFileByExt(Context context, String ext) {
        File cacheFolder = getPrivateFolder(context, Environment.DIRECTORY_PICTURES);
        File picFile=new File(cacheFolder,FileUtil.getRandomFileName()+"."+ext);
        return picFile;
    }

    public static File getRandomImageFileMP4(Context context){
        File cacheFolder = getPrivateFolder(context, Environment.DIRECTORY_MOVIES);
        return new File(cacheFolder,FileUtil.getRandomFileName()+".mp4");
    }

    /**
     * The suffix test is case-sensitive, so "a.JPG" is not treated as an image; getFileSuffix, by
     * contrast, lowercases.
     */
    public static boolean isImageFile(String filename){
        return !TextUtils.isEmpty(filename) && (filename.endsWith(".png")||filename.endsWith(".jpg")||filename.endsWith(".jpeg")||filename.endsWith(".gif"));
    }

    /**
     * Case-sensitive like isImageFile, and it only recognizes .mp4 and .avi, a narrower set than
     * getFileType's audio/video group.
     */
    public static boolean isVideoFile(String filename){
        return !TextUtils.isEmpty(filename) && (filename.endsWith(".mp4")||filename.endsWith(".avi"));
    }


    /**
     * 删除指定的文件
     * @param filePath 被删除文件的路径
     * @return 删除是否成功，文件不存在或删除出现异常时返回false
     */
    public static boolean delFile(String filePath) {
        // Only regular files are deleted. A path that names a directory also returns false and
        // leaves the directory untouched.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            try {
                return file.delete();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * 删除指定文件夹下所有文件
     * @param path 文件夹完整绝对路径
     */
    public static void delAllFile(String path) {
        // Empties the folder but keeps the folder itself. Subdirectories are emptied recursively
        // and then removed through delFolder.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            System.out.println(path + tempList[i]);
            // Adds a separator only when path lacks a trailing one, so "/a/b" and "/a/b/" both
            // resolve their children correctly.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }

            if (temp.isFile()) {
                temp.delete();
            }
            // The recursion joins with "/" regardless of File.separator. delFolder runs delAllFile
            // once more on the already-emptied folder before it removes the folder.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);
                delFolder(path + "/" + tempList[i]);
            }
        }
    }

    /**
     * 删除文件夹及其中的文件
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        try {
            // The folder has to be emptied first because File.delete removes only empty
            // directories. A refused delete just returns false, without throwing.
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates a single level, so if path's parent is missing the folder stays absent.
     * fileurl is a separate full path and does not have to lie inside path.
     */
    public static File saveFileByBitmap(Bitmap bitmap,String path,String fileurl){
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File file = new File(fileurl);
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            // 100 is the top of the JPEG quality scale. JPEG has no alpha channel, so transparent
            // pixels are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Errors are only printed; the File is returned whether or not the write succeeded.
        Log.e("xuan", "saveFileByBitmap: " + file.getAbsolutePath() );
        return file;
    }

    /**
     * Lets addPictureToAlbum own opening and closing the target stream while the caller only fills
     * it, e.g. by compressing a bitmap or copying a file's bytes.
     */
    public interface WriteImageCallback {
        void writeTo(OutputStream outputStream);
    }

    /**
     * Takes one of two routes. A PNG or GIF name, when needMediaPermission is true and storage
     * permissions are held, is written straight into the public Pictures folder; every other case
     * inserts a MediaStore row and writes through its content URI. It returns null when the insert
     * throws SecurityException, after asking an Activity for storage permissions. Write failures
     * are rethrown as IllegalStateException.
     */
    private static Uri addPictureToAlbum(Context context, String fileName, String mimeType, WriteImageCallback callback) {
        // The suffix comes back lowercased, so "A.PNG" also qualifies for the direct route.
        String suffix = getFileSuffix(fileName);
        if ((TextUtils.equals(suffix, "png") || TextUtils.equals(suffix, "gif"))
                && PermissionUtil.needMediaPermission() && PermissionUtil.checkSelfPermissions(context, PermissionUtil.getStoragePermissions())) {
            // 直接写入公共图片目录，再通知媒体库扫描
            File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(picturesFolder, fileName);
            try (FileOutputStream fileWriter = new FileOutputStream(file)) {
                callback.writeTo(fileWriter);
            } catch (Exception e) {
                throw new IllegalStateException("写入图片异常", e);
            }
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return uri;
        } else {
            // The file name serves as both DISPLAY_NAME and DESCRIPTION. MIME_TYPE tells the media
            // store how to treat the bytes.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri;
            try {
                uri = context.getContentResolver().insert(externalContentUri, values);
            } catch (SecurityException e) {
                // 没有存储权限，无法向系统相册写入
                if (context instanceof Activity) {
                    // 申请适配Android版本的存储权限
                    ActivityCompat.requestPermissions((Activity) context, PermissionUtil.getStoragePermissions(), 32767);
                }
                return null;
            }
            // The stream is closed before the URI is returned, so callers only get the URI after
            // the write has finished.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                callback.writeTo(outputStream);
            } catch (Exception e) {
                throw new IllegalStateException("保存图片异常", e);
            }
            return uri;
        }
    }

    /**
     * The base is the external app-specific files directory. Each varargs entry adds one nested
     * level, and missing levels are created.
     */
    public static File getPrivateFolder(Context context, String... paths) {
        File dir = context.getExternalFilesDir(null);
        return getSubFolder(dir, paths);
    }

    public static File getPrivateFile(Context context, String folder, String fileName) {
        File dir = getPrivateFolder(context, folder);
        return new File(dir, fileName);
    }

    /**
     * Returns a flattened list of the regular files under the folder; directories themselves never
     * appear in it.
     */
    public static List<File> getPrivateFolderFlies(Context context, String... paths){
        File dir = getPrivateFolder(context, paths);
        return getAllSubFiles(dir);
    }

    public static List<File> getAllSubFiles(File baseDir) {
        return getAllSubFiles(baseDir, null);
    }

    public interface FileFilter{
        boolean isInclude(File file);
    }

    /**
     * Depth-first: subdirectories are expanded in listing order, the filter is asked only about
     * regular files, and a null filter accepts all. A null or missing baseDir, or a listing that
     * returns null, gives an empty list.
     */
    public static List<File> getAllSubFiles(File baseDir, FileFilter fileFilter){
        List<File> result = new ArrayList<>();
        if(baseDir!=null && baseDir.exists()){
            File[] files = baseDir.listFiles();
            if(files!=null && files.length>0){
                for(File childFile:files){
                    if(childFile.isDirectory()){
                        result.addAll(getAllSubFiles(childFile, fileFilter));
                    }else{
                        if(fileFilter==null || fileFilter.isInclude(childFile)){
                            result.add(childFile);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike getAllSubFiles, the filter also sees directories, and rejecting one skips its whole
     * subtree. A filter must therefore accept every directory it wants descended into.
     */
    public static List<File> getAllSubFilesWithDirFilter(File baseDir, FileUtil.Filter filter){
        List<File> result = new ArrayList<>();
        if(baseDir!=null && baseDir.exists()){
            File[] files = baseDir.listFiles();
            if(files!=null && files.length>0){
                for(File childFile:files){
                    boolean isInclude = filter == null || filter.isInclude(childFile);
                    if(isInclude){
                        if(childFile.isDirectory()){
                            result.addAll(getAllSubFilesWithDirFilter(childFile, filter));
                        }else{
                            result.add(childFile);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same nesting as getPrivateFolder, but rooted at the internal cache directory, which the
     * system may clear when space runs low.
     */
    public static File getCacheFolder(Context context, String... paths) {
        File dir = context.getCacheDir();
        return getSubFolder(dir, paths);
    }

    public static File getCacheFile(Context context, String folder, String fileName) {
        File dir = getCacheFolder(context, folder);
        return new File(dir, fileName);
    }

    /**
     * With no paths it returns parentFolder itself. Otherwise mkdirs creates every missing level,
     * e.g. cache plus ("a", "b") gives cache/a/b. Whether mkdirs succeeded is not checked.
     */
    public static File getSubFolder(File parentFolder, String... paths) {
        File dir = parentFolder;
        for (String path : paths) {
            dir = new File(dir, path);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The authority is the package name plus ".dc.fileprovider" and must match a provider declared
     * by the app. FileProvider throws IllegalArgumentException for files outside its configured
     * roots.
     */
    public static Uri toUri(Context context, File file) {
        if (file == null) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".dc.fileprovider", file);
    }

    /**
     * When displayName differs from the file's name, a symlink called displayName is made in
     * cache/symlink/<MD5 hex of the path>, so the shared URI carries that name. Each source path
     * gets its own folder, so links to different files with the same display name do not clash.
     */
    public static Uri toUri(Context context, File file, String displayName) {
        if(file == null){
            return null;
        }
        if(TextUtils.equals(file.getName(), displayName)){
            return FileProvider.getUriForFile(context, context.getPackageName() + ".dc.fileprovider", file);
        }
        File linkFolder = getCacheFolder(context, "symlink", MD5.encryptHex(file.getPath()));
        File linkFile = new File(linkFolder, displayName);
        try {
            // Any earlier link with this name is removed first, because symlink fails with EEXIST
            // when the link path already exists.
            linkFile.delete();
            Os.symlink(file.getPath(), linkFile.getPath());
            return FileProvider.getUriForFile(context, context.getPackageName() + ".dc.fileprovider", linkFile);
        } catch (ErrnoException e) {
            e.printStackTrace();
        }
        // If linking failed, this falls back to sharing the original file under its real name.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".dc.fileprovider", file);
    }

    /**
     * When the provider returns a FileOutputStream, its channel is truncated to length 0.
     * Overwriting a longer file then leaves none of the old trailing bytes.
     */
    public static OutputStream openOutputStream(Context context, Uri uri) throws IOException {
        OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "w");
        if(outputStream instanceof FileOutputStream ){
            ((FileOutputStream) outputStream).getChannel().truncate(0);
        }
        return outputStream;
    }

    /**
     * A null bitmap shows a toast and returns null. Otherwise the bitmap is written as PNG to
     * cache/qrCode and a FileProvider URI for sharing is returned; IO failures are rethrown as
     * IllegalStateException.
     */
    public static Uri saveQrCodeToCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.showToast(context, context.getString(R.string.creating_qr_code));
            return null;
        }
        File file = getCacheFile(context, "qrCode", FileUtil.getRandomFileName() + ".png");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return FileUtil.toUri(context, file);
    }

    /**
     * context is cast to AppCompatActivity for the permission request. If permission is not yet
     * held, the request is made with a lambda that re-enters this method with the same arguments,
     * and null is returned for now.
     */
    public static Uri saveQrCodeToGallery(Context context, Bitmap bitmap) {
        if (PermissionUtil.needMediaPermission()) {
            if (!PermissionUtil.checkAndAutoRequestPermission((AppCompatActivity) context, context.getString(R.string.permission_reason_file_save),
                    32767, () -> saveQrCodeToGallery(context, bitmap), null,
                    PermissionUtil.getStoragePermissions())) {
                return null;
            }
        }
        if (bitmap == null) {
            ToastUtil.showToast(context, context.getString(R.string.creating_qr_code));
            return null;
        }
        // A private PNG copy is kept through saveFile (type 0) before a separate PNG is published
        // to the album. The two copies get different random names.
        saveFile(context, 0, bitmap, null);
        Uri uri = addPictureToAlbum(context, FileUtil.getRandomFileName() + ".png", "image/png", (outputStream) -> {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        });
        // The success toast shows only when the album write produced a URI. A permission refusal
        // inside addPictureToAlbum gives null, and no toast.
        if (uri != null) {
            Toast.makeText(context, R.string.tip_saved_qr_code, Toast.LENGTH_SHORT).show();
        }
        return uri;
    }

    /**
     * Chooses a route by the URL's extension. gif, png, jpg and jpeg are downloaded as raw files
     * and copied byte for byte, which keeps GIF animation. Any other URL is decoded to a bitmap
     * and re-encoded as JPEG. Both routes keep a private copy before publishing to the album.
     */
    public static void downImageToGallery(Context context, String url) {
        if (PermissionUtil.needMediaPermission()) {
            if (!PermissionUtil.checkAndAutoRequestPermission((AppCompatActivity) context, context.getString(R.string.permission_reason_file_save),
                    32767, () -> downImageToGallery(context, url), null, PermissionUtil.getStoragePermissions())) {
                return;
            }
        }

        // getFileExtensionFromUrl returns an empty string when it finds no extension, and that
        // case takes the bitmap route. Lowercasing lets "PNG" match the list.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        List<String> normalFormats = Arrays.asList("gif", "png", "jpg", "jpeg");
        if (normalFormats.contains(suffix)) {
            ImageLoadHelper.loadFile(context, url, (file) -> {
                saveImageFile(context, suffix, file);
                // The MIME type comes from the platform extension map, e.g. "jpg" gives
                // image/jpeg.
                Uri uri = FileUtil.addPictureToAlbum(context, FileUtil.getRandomFileName() + "." + suffix, MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix), outputStream -> {
                    try (InputStream inputStream = new FileInputStream(file)) {
                        FileUtil.copy(inputStream, outputStream);
                    } catch (Exception e) {
                        throw new IllegalStateException("保存" + suffix + "图片异常", e);
                    }
                });
                if (uri != null) {
                    Toast.makeText(context, R.string.tip_save_image_success, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The final lambda handles a failed load by showing the save-failed toast.
            ImageLoadHelper.loadBitmapDontAnimate(context, url, (bitmap) -> {
                saveFile(context, 1, bitmap, null);
                Uri uri = FileUtil.addPictureToAlbum(context, FileUtil.getRandomFileName() + ".jpg", "image/jpeg", (outputStream) -> {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                });
                if (uri != null) {
                    Toast.makeText(context, R.string.tip_save_image_success, Toast.LENGTH_SHORT).show();
                }
            }, drawable -> ToastUtil.showToast(context, context.getString(R.string.tip_save_image_failed)));
        }
    }

    /**
     * 将图片保存到缓存目录并返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Always writes a quality-100 PNG into cache Pictures using the application context. The
        // path is returned even if writing failed.
        String fileName = FileUtil.getRandomFileName() + ".png";
        File appDir = FileUtil.getCacheFile(MyApplication.getContext(), Environment.DIRECTORY_PICTURES, fileName);
        try (FileOutputStream fos = new FileOutputStream(appDir)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDir.getAbsolutePath();
    }

    /**
     * 保存到应用私有目录并返回文件路径
     * imageType: 0 png, 1 jpg, 2 gif, 其他为 mp4；png/jpg 由 bitmap 写入，其他从 file 复制
     */
    public static String saveFile(Context mContext, int imageType, Bitmap bitmap, File file) {
        File appDir = null;
        if (imageType == 0) {
            appDir = FileUtil.getRandomImageFilePNG(mContext);
        } else if (imageType == 1) {
            appDir = FileUtil.getRandomImageFileJPG(mContext);
        } else if (imageType == 2) {
            appDir = FileUtil.getRandomImageFileGif(mContext);
        } else {
            appDir = FileUtil.getRandomImageFileMP4(mContext);
        }
        try (FileOutputStream fos = new FileOutputStream(appDir)) {
            // A type-2 call copies file's bytes unchanged into a new .gif. Errors are only
            // printed, and the target path is returned either way.
            if (imageType == 0 || imageType == 1) {
                bitmap.compress(imageType == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    copy(inputStream, fos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDir.getAbsolutePath();
    }

    /**
     * Copies file unchanged into a new private Pictures file with extension ext. The target path
     * is returned even when the copy failed.
     */
    public static String saveImageFile(Context mContext, String ext, File file) {
        File appDir = FileUtil.getRandomImageFileByExt(mContext, ext);
        try (FileOutputStream fos = new FileOutputStream(appDir);
             FileInputStream inputStream = new FileInputStream(file)) {
            copy(inputStream, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDir.getAbsolutePath();
    }

    /**
     * Reads in chunks of up to 8192 bytes until read returns -1, and returns the total byte count;
     * e.g. a 20000-byte stream returns 20000. Neither stream is closed or flushed here, because
     * the caller owns both.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] bs = new byte[8192];
        int n;
        long size = 0;
        while (true) {
            n = input.read(bs);
            if (n < 0) {
                break;
            }
            size += n;
            output.write(bs, 0, n);
        }
        return size;
    }

    public interface ProgressCallback {
        void apply(Integer progress);
    }

    /**
     * Same loop, but each chunk goes to every stream in outputs, and whole percentages of
     * totalSize are reported only when the value changes. Example: totalSize 1000 with chunks of
     * 300 and 700 reports 30 and then 100. If the last value was not 100, a final 100 is sent, so
     * with a callback set the last report is always 100.
     */
    public static long copy(InputStream input, List<OutputStream> outputs, long totalSize, ProgressCallback progressCallback) throws IOException {
        byte[] bytes = new byte[8192];
        int n;
        long size = 0;
        int last = 0;
        while (true) {
            n = input.read(bytes);
            if (n < 0) {
                break;
            }
            size += n;
            for (OutputStream output : outputs) {
                output.write(bytes, 0, n);
            }
            // The division is done in float so a small ratio is not truncated to 0 before scaling.
            // progress can pass 100 when more bytes arrive than totalSize.
            int progress = (int) (size / (float) totalSize * 100);
            if (progress != last) {
                if (progressCallback != null) {
                    progressCallback.apply(progress);
                }
                last = progress;
            }
        }
        if (100 != last && progressCallback != null) {
            progressCallback.apply(100);
        }
        return size;
    }

    /**
     * A null or empty path returns false before any File is created.
     */
    public static boolean isExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Takes the text after the last slash or backslash, so "a/b.txt" and "a\b.txt" both give
     * "b.txt". A name with neither separator comes back whole, since max(-1, -1) + 1 is 0.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(Math.max(filePath.lastIndexOf("/"), filePath.lastIndexOf("\\")) + 1);
    }

    /**
     * Returns the bare name if checkFileExist says it is free. Otherwise it tries name(1).ext,
     * name(2).ext and so on until one is free; e.g. if "doc.pdf" and "doc(1).pdf" are taken, it
     * returns "doc(2).pdf". Without a dot the counter goes at the end, as in "notes(1)".
     */
    public static String autoFileName(String filePath, Function<String, Boolean> checkFileExist) {
        String fileName = getFileName(filePath);
        Boolean fileIsExist = checkFileExist.apply(fileName);
        if (!fileIsExist) {
            return fileName;
        }

        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            index = fileName.length();
        }
        String namePart = fileName.substring(0, index);
        String extPart = fileName.substring(index);
        index = 1;
        String tryFileName;
        do {
            tryFileName = namePart + "(" + index + ")" + extPart;
            index++;
        } while (checkFileExist.apply(tryFileName));
        return tryFileName;
    }

    /**
     * Returns the text after the last dot, lowercased. A name with no dot comes back whole because
     * lastIndexOf gives -1, e.g. "README" gives "readme"; a trailing dot gives an empty string.
     */
    public static String getFileSuffix(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * getFileType below reports its categories as int codes, not as these constants.
     */
    public enum FileType {
        IMAGE,
        VIDEO,
        DOC,
        OTHER,
    }

    /**
     * @return 1 图片, 2 音视频, 3 文档, 4 其他
     */
    public static int getFileType(String fileName) {
        // The suffix comes from getFileSuffix, so a name without a dot is tested as a whole and
        // gets 4 unless it equals a listed extension. mp3 and mp4 both count as 2.
        String suffix = getFileSuffix(fileName);
        if (TextUtils.isEmpty(suffix)) {
            return 4;
        }
        if (TextUtils.equals(suffix, "png") ||
                TextUtils.equals(suffix, "jpg") ||
                TextUtils.equals(suffix, "jpeg") ||
                TextUtils.equals(suffix, "gif")) {
            return 1;
        }
        if (TextUtils.equals(suffix, "mp3") ||
                TextUtils.equals(suffix, "wav") ||
                TextUtils.equals(suffix, "mp4") ||
                TextUtils.equals(suffix, "avi") ||
                TextUtils.equals(suffix, "mov") ||
                TextUtils.equals(suffix, "3gp")) {
            return 2;
        }
        if (TextUtils.equals(suffix, "txt") ||
                TextUtils.equals(suffix, "doc") ||
                TextUtils.equals(suffix, "docx") ||
                TextUtils.equals(suffix, "xls") ||
                TextUtils.equals(suffix, "xlsx") ||
                TextUtils.equals(suffix, "ppt") ||
                TextUtils.equals(suffix, "pptx") ||
                TextUtils.equals(suffix, "pdf")
        ) {
            return 3;
        }
        return 4;
    }

    /**
     * Uses the same suffix groups as getFileType but chooses a finer icon per extension, and also
     * recognizes rar and zip. An empty or unknown suffix gets the generic icon.
     */
    public static void fillTypeIcon(String fileName, ImageView imageView) {
        String suffix = getFileSuffix(fileName);
        if (TextUtils.isEmpty(suffix)) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_other);
            return;
        }

        if (TextUtils.equals(suffix, "png")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_png);
        } else if (TextUtils.equals(suffix, "gif")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_gif);
        } else if (TextUtils.equals(suffix, "jpg") ||
                TextUtils.equals(suffix, "jpeg")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_jpg);
        } else if (TextUtils.equals(suffix, "mp3") ||
                TextUtils.equals(suffix, "wav")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_mp3);
        } else if (TextUtils.equals(suffix, "mp4") ||
                TextUtils.equals(suffix, "avi") ||
                TextUtils.equals(suffix, "mov") ||
                TextUtils.equals(suffix, "3gp")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_mp4);
        } else if (TextUtils.equals(suffix, "txt")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_txt);
        } else if (TextUtils.equals(suffix, "doc") ||
                TextUtils.equals(suffix, "docx")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_doc);
        } else if (TextUtils.equals(suffix, "xls") ||
                TextUtils.equals(suffix, "xlsx")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_xls);
        } else if (TextUtils.equals(suffix, "ppt") ||
                TextUtils.equals(suffix, "pptx")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_ppt);
        } else if (TextUtils.equals(suffix, "pdf")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_pdf);
        } else if (TextUtils.equals(suffix, "rar")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_rar);
        } else if (TextUtils.equals(suffix, "zip")) {
            imageView.setImageResource(R.mipmap.ic_team_cloud_zip);
        } else {
            imageView.setImageResource(R.mipmap.ic_team_cloud_other);
        }
    }

    public static String getMimeFromFileName(String filename) {
        String ext = null;
        // Tries to get mimeType based on ext
        int dotPos = filename.lastIndexOf('.');
        if (0 <= dotPos) {
            ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(dotPos + 1));
        }
        if (ext == null) {
            ext = "*/*";
        }
        return ext;
    }



    /**
     * 解析文件大小
     *
     * @param fileSize
     * @return
     */
    public static String parserFileSize(long fileSize) {
        // Units step by 1024. B and KB are cut to whole numbers; M and G keep two decimals by
        // truncating rather than rounding. Example: 1536 gives 1KB, while 1572864 gives 1.5M
        // because mb is 1.5 and (int)150 / 100 is 1.5.
        if (fileSize < 1024) {
            return (int) fileSize + "B";
        }
        float kb = fileSize / 1024.0F;
        if (kb < 1024) {
            return (int) kb + "KB";
        }
        float mb = kb / 1024.0F;
        if (mb < 1024) {
            return (int) (mb * 100) / 100.0F + "M";
        }
        return (int) (mb / 1024.0F * 100) / 100.0F + "G";
    }

    // 保存文件
    public static void intentSaveFile(Activity activityContext, int resultCode, String filename) {
        // Opens the system document creator with resultCode as the request code. The chosen
        // location comes back to the activity's result callback under that code.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.putExtra(Intent.EXTRA_TITLE, filename);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(getMimeFromFileName(filename));
        try {
            activityContext.startActivityForResult(intent, resultCode);
        } catch (Exception ignored) {
            // Throws when no activity can handle ACTION_CREATE_DOCUMENT; the exception is turned
            // into a toast.
            ToastUtil.showToast(activityContext, R.string.tip_intent_save_file_not_supported);
        }
    }

    /**
     * 覆写文件后删除文件
     *
     * @param file
     */
    public static void shredFile(File file) {
        // Overwrites the whole file with random bytes in 8192-byte blocks, syncs, and then deletes
        // it. Example: a 20000-byte file takes writes of 8192, 8192 and 3616. A directory is just
        // deleted, which works only when it is empty. An IOException stops the overwrite, but the
        // delete still runs.
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            file.delete();
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] data = new byte[8192];
            long size = data.length;
            long fileLength = raf.length();
            Random random = new Random();
            while (fileLength > 0) {
                random.nextBytes(data);
                int len = (int) Math.min(fileLength, size);
                raf.write(data, 0, len);
                fileLength = fileLength - len;
            }
            // Forces the random bytes out to storage before delete removes the name.
            raf.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.delete();
    }

    public static File createFileFromUri(Context context, Uri uri) {
        // The name is taken from a displayName query parameter, then from the provider's display
        // name, then from the URI path. It is URL-decoded and cut after the last slash.
        String displayName = uri.getQueryParameter("displayName");
        if (null == displayName) {
            displayName = FileUtils.getDisplayName(context, uri);
        }
        if (null == displayName) {
            displayName = uri.getPath();
        }
        try {
            displayName = URLDecoder.decode(displayName, "UTF-8");
        } catch (Exception e) {
            Reporter.unreachable(e);
        }
        String fileName = displayName.substring(displayName.lastIndexOf("/") + 1);
        try {
            // The bytes go to a temp file named by the MD5 of the URI string, while the sha256
            // digest, created with MD5, hashes the content in the same pass. The temp file then
            // moves into a folder named by that content hash, so equal content from different URIs
            // lands in the same folder. An existing file with the same name there is replaced.
            File cacheFolder = new File(context.getCacheDir(), "createFileFromUri");
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            String md5Hex = MD5.encryptHex(uri.toString());
            File cacheFile = new File(cacheFolder, md5Hex + ".tmp");
            MessageDigest sha256 = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int n;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(cacheFile)) {
                while ((n = inputStream.read(bytes)) >= 0) {
                    outputStream.write(bytes, 0, n);
                    sha256.update(bytes, 0, n);
                }
                outputStream.flush();
            }
            String sha256Hex = HEX.encode(sha256.digest());
            File cacheFolder2 = new File(cacheFolder, sha256Hex);
            if (!cacheFolder2.exists()) {
                cacheFolder2.mkdirs();
            }
            File file = new File(cacheFolder2, fileName);
            if (file.exists()) {
                file.delete();
            }
            cacheFile.renameTo(file);
            FileLogger.i("FileUtil", "uri保存为文件: %s, %s, %s", uri, fileName, file);
            return file;
        } catch (Exception e) {
            FileLogger.e("FileUtil", "uri保存为文件失败: %s, %s", uri, fileName, e);
            // Failures are logged and rethrown as IllegalStateException, so this method never
            // returns null.
            throw new IllegalStateException("save uri file failed", e);
        }
    }

    /**
     * Used by getAllSubFilesWithDirFilter, where it is asked about directories as well as files;
     * it has the same shape as FileFilter.
     */
    public interface Filter {

        boolean isInclude(File file);
    }
}
