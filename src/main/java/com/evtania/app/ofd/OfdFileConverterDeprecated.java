/*
 * Converts an OFD archive into PDF output through a native library, running as a bound Android
 * service that reports progress to remote callbacks. A convert request first makes sure a verified
 * default font is on disk, then loads the archive on an AsyncTask. Next it sorts the document's
 * fonts into locally cached ones and ones to download one at a time from the resource server. Once
 * fonts are settled, pages are drawn either per page into one native context or, above 2500 pages,
 * in batches of 20 on a thread pool, each batch with its own context and subset file. Every
 * finished page advances a shared counter, and the last one triggers the native save and the DONE
 * status.
 */
package com.evtania.app.ofd;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.evtania.app.R;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdFileImpl;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.HeaderParser;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class OfdFileConverterDeprecated extends Service {

    /**
     * Sizes the page-batch thread pool created in onCreate, which gets twice this many threads.
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    static {
        // Runs once when the class is initialised, before any instance exists; the library loaded
        // in checkAndLoadNatives is a separate step done per service instance.
        NativesHelper.load();
    }

    /**
     * mFeaturesOn mirrors the feature string resource; mFeaturesLoad becomes true only after the
     * native library has actually loaded, and openDocument refuses to run without it.
     */
    private boolean mFeaturesOn = false;
    private boolean mFeaturesLoad = false;
    /**
     * Set in openDocument and read by onDocumentCreated to log the total conversion time.
     */
    private long mDocLoadStart = -1L;
    /**
     * Base address for font downloads, taken from the bind intent's "ResourceServer" extra in
     * onBind.
     */
    private String mResourceServer;
    private File mFontsFolder;
    private File mPDFFileSource;
    /**
     * Main output file created in openDocument next to the source; getResult reports its path.
     */
    private File mPDFFileCreated;
    private OfdFileImpl mFileArchive;
    /**
     * Native handle for the single-context path; set in createDocument and passed to every
     * PageDrawCommand with batch 0.
     */
    private long mDocMemPtr;
    /**
     * Maps a batch number (1 and up) to the native handle returned for that batch's sub-context;
     * PageBatchTask.run writes it from pool threads.
     */
    private Map<Integer, Long> mDocSubMemPtr = new HashMap<Integer, Long>();
    private IBinder mBinder;
    private ThreadPoolExecutor mPageBackgroundDrawTasks;
    private DefaultFontHolder mDefaultFont;
    /**
     * Listeners registered through the binder; notifyStatusChanged broadcasts every status to all
     * of them.
     */
    final RemoteCallbackList<IOfdFileConvertCallback> mCallbacks = new RemoteCallbackList<IOfdFileConvertCallback>();

    /**
     * The catch of Throwable also covers a failed library load, which leaves mFeaturesLoad false
     * so openDocument later reports SO_NOT_LOAD instead of calling native code.
     */
    private void checkAndLoadNatives() {

        mFeaturesOn = "ON".equals(getString(R.string.mosdk_features_ofd_supported));

        try {

            if (mFeaturesOn && !mFeaturesLoad) {

                System.loadLibrary("docsign_sdk");

                mFeaturesLoad = true;

            } else {

                RhLogger.v("OFD 文档功能已禁用");

                mFeaturesLoad = false;

            }

        } catch (Throwable e) {

            mFeaturesLoad = false;

        }

    }

    /**
     * mFontsFolder must be assigned before DefaultFontHolder is constructed, because that holder's
     * field initialisers build its file paths from mFontsFolder. If the folder does not exist this
     * returns false, and onCreate then stops before creating the thread pool. If getFontsDirectory
     * throws, mDefaultFont stays null, which convert treats as a font error.
     */
    private boolean checkAndPrepareResources() {

        try {
            this.mFontsFolder = IOUtils.getFontsDirectory(this);
            this.mDefaultFont = new DefaultFontHolder();
            if (this.mFontsFolder.exists()) return true;
        } catch (IOException e) {
            RhLogger.e(e);
        }

        return false;

    }

    /**
     * Fetches the default font into mDefaultFont.fontFile. Only a download whose response header
     * carries a matching checksum leads on to openDocument; a failed download or checksum stops
     * the conversion with FETCH_FONTS_ERR.
     */
    private void downloadDefaultFont() {

        final File targetFile = this.mDefaultFont.fontFile;

        notifyStatusChanged(Status.FETCH_FONTS);

        FileDownloadTask task = FileDownloadTask.createTask(targetFile,
                this.createFontResource("default"), new FileDownloadTask.DownloadCallback() {
                    @Override
                    public void onDownloadStart() {
                        RhLogger.v("正在从服务器下载必要的文件");
                    }

                    @Override
                    public void onDownloadProgress(long pos, long total, NetworkMetrics metrics, boolean done) {

                    }

                    @Override
                    public void onDownloadComplete(boolean catchHitted, File dst, byte[] srcBuf, String responseHeader) {

                        // writeFontConfig verifies the file against the header checksum and writes
                        // the .sig file that isFontFileValid later relies on.
                        boolean ok = writeFontConfig(responseHeader, dst, mDefaultFont.sigFile);

                        if (ok) {

                            OfdFileConverterDeprecated.this.openDocument();

                        } else {

                            notifyStatusChanged(Status.FETCH_FONTS_ERR);

                        }

                    }

                    @Override
                    public void onDownloadFailed(Throwable e) {
                        notifyStatusChanged(Status.FETCH_FONTS_ERR);
                    }
                });

        task.execute();

    }

    /**
     * Maps a load failure to a status: InvalidOfdFileException gives INVALID_ARCHIVE_ERR,
     * FileNotFoundException gives SOURCE_FILE_NOT_FOUND, and anything else gives LOAD_ARCHIVE_ERR.
     * ArchiveLoadTask calls it from its background thread.
     */
    private void onLoadOfdFileFailed(final Throwable e) {

        if (e instanceof InvalidOfdFileException) {

            notifyStatusChanged(Status.INVALID_ARCHIVE_ERR);

        } else if (e instanceof FileNotFoundException) {

            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);

        } else {

            notifyStatusChanged(Status.LOAD_ARCHIVE_ERR);

        }
    }

    /**
     * Stores the final font list in mAllFonts, where both createFontForDocument overloads read it.
     * It then checks that every font declared in the document resources has a loaded entry with
     * the same id. For example, declared ids 1, 2, 3 with loaded ids 1 and 3 leave id 2 unmatched,
     * so a warning is logged and shown as a toast. Creation goes ahead either way.
     */
    private void onLoadFontsComplete(List<LoadedFont> fonts) {

        RhLogger.d("字体加载完成");

        this.mAllFonts = fonts;

        OfdFontObject[] fontObjects = this.mFileArchive.getDocBody().getValidDocumentResource().getFonts();

        boolean hasAnyError = false;

        for (OfdObject oFont : fontObjects) {

            boolean ok = false;

            for (LoadedFont vFont : fonts) {

                if (vFont.font.getId() == oFont.getId()) {

                    ok = true;

                }

                // Stops scanning the loaded list as soon as the id is found.
                if (ok) break;

            }

            if (!ok) hasAnyError = true;

        }

        if (hasAnyError) {
            RhLogger.w("一个或多个字体无法下载");
            this.toast("一个或多个字体无法下载");
        }

        this.createDocument();

    }

    /**
     * A font whose file on disk passed verification; equality and hash use only fontId, so a
     * list's contains() check spots a repeated id even on a probe whose file and font are not yet
     * set.
     */
    class LoadedFont {

        File file;
        OfdFontObject font;
        int fontId;

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;

            if (o == null || LoadedFont.class != o.getClass()) return false;

            LoadedFont that = (LoadedFont) o;

            return fontId == that.fontId;

        }

        @Override
        public int hashCode() {
            return fontId;
        }
    }

    /**
     * A font still to be downloaded; two entries are equal when their ids match or when
     * StringUtils.equals reports their names equal, while the hash uses only the id.
     */
    class PendingFont {

        int fontId;
        File file;
        File sigFile;
        String fontName;
        OfdFontObject fontObject;

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || PendingFont.class != o.getClass()) return false;

            PendingFont that = (PendingFont) o;

            return fontId == that.fontId ||
                    StringUtils.equals(fontName, that.fontName);
        }

        @Override
        public int hashCode() {
            return fontId;
        }
    }

    /**
     * Downloads pending fonts one after another, not in parallel: it removes the head of the
     * shared pending list and starts its download. When that download completes or fails, the
     * callback chain calls back into this method. An empty list ends the chain by handing the
     * loaded list to onLoadFontsComplete. Both lists are mutated in place across the callbacks, so
     * no one else should hold them during the chain.
     */
    private void downloadFonts(final List<LoadedFont> vFonts, final List<PendingFont> fonts) {

        if (fonts.isEmpty()) {

            onLoadFontsComplete(vFonts);

            return;

        }

        final PendingFont font = fonts.remove(0);

        final String fontResource = this.createFontResource(font.fontName);

        FileDownloadTask task = FileDownloadTask.createTask(font.file, fontResource, new FileDownloadTask.DownloadCallback() {

                    @Override
                    public void onDownloadStart() {
                        RhLogger.v("正在从服务器下载字体文件: " + font.fontName);
                    }

                    @Override
                    public void onDownloadProgress(long pos, long total, NetworkMetrics metrics, boolean done) {
                        notifyOnFontsDownloadProgress(font.fontName, metrics, done);
                    }

                    @Override
                    public void onDownloadComplete(boolean catchHitted, File dst, byte[] srcBuf, String responseHeader) {

                        // A download counts only if the destination file exists and its header
                        // checksum verifies and is written to the .sig file; otherwise the font is
                        // just left out of the loaded list.
                        boolean ok = dst != null && dst.exists() && writeFontConfig(responseHeader, dst, font.sigFile);

                        if (ok) {

                            LoadedFont vFont = new LoadedFont();
                            vFont.file = dst;
                            vFont.fontId = font.fontId;
                            vFont.font = font.fontObject;
                            vFonts.add(vFont);

                            RhLogger.v("字体下载成功: " + font.fontName);

                        }

                        // Called on the anonymous callback itself, so the helper below runs
                        // whether or not this font succeeded.
                        this.continueFontDownloads();

                    }

                    @Override
                    public void onDownloadFailed(Throwable e) {

                        // A failed font does not abort conversion; the chain moves on to the next
                        // pending font.
                        RhLogger.w("字体'" + font.fontName + "'无法下载");

                        this.continueFontDownloads();

                    }

                    // Before starting the next download, this drops each leading pending entry
                    // whose name equals the getFontName() of an already loaded font, recursing
                    // until the head is new or the list is empty. It then returns to
                    // downloadFonts.
                    private void continueFontDownloads() {

                        if (fonts.size() > 0) {

                            PendingFont pendingFont = fonts.get(0);

                            boolean found = false;

                            for (LoadedFont loadedFont : vFonts) {
                                found = StringUtils.equals(loadedFont.font.getFontName(), pendingFont.fontName);
                                if (found) break;
                            }

                            if (found) {

                                fonts.remove(0);

                                this.continueFontDownloads();

                                return;

                            }

                        }

                        downloadFonts(vFonts, fonts);

                    }
                });

        task.execute();

    }

    /**
     * Each progress callback re-broadcasts FETCH_FONTS, so listeners may receive that status many
     * times during one download; the metrics and hit flag are not used here.
     */
    private void notifyOnFontsDownloadProgress(String fontName, NetworkMetrics metrics, boolean resourceHit) {

        notifyStatusChanged(Status.FETCH_FONTS);

        RhLogger.v("正在下载缺失的字体: " + fontName);

    }

    /**
     * Verified fonts used for native font registration; replaced as a whole in
     * onLoadFontsComplete.
     */
    private List<LoadedFont> mAllFonts = new ArrayList<LoadedFont>();

    /**
     * Paths for the fallback font, built with the same scheme as document fonts: the MD5 string of
     * a name (here "default") plus ".ttf" and ".sig" inside mFontsFolder.
     */
    class DefaultFontHolder {

        private final String fontKey = MD5Utils.encodeToString("default");
        File fontFile = new File(mFontsFolder, fontKey + ".ttf");
        File sigFile = new File(mFontsFolder, fontKey + ".sig");

        boolean isValid() {
            return isFontFileValid(fontFile, sigFile);
        }

    }

    /**
     * Verifies a downloaded font against its response headers and records the verification data.
     * Both the FontCheckSum and FontFuzzyExact headers must be present with at least one value
     * each, and only the first value of each is used. The file must match the checksum through
     * MD5Utils.checkMD5. The .sig file is then overwritten with the checksum, a CRLF, and the
     * fuzzy value. isFontFileValid reads back only that first line. It returns false on missing
     * headers, a mismatch, or a write error.
     */
    private boolean writeFontConfig(String responseHeader, File dst, File sigFile) {

        Map<String, List<String>> headerMap = HeaderParser.parseHeaders(responseHeader);

        boolean ok = false;

        if (headerMap != null &&
                headerMap.containsKey("FontCheckSum") &&
                headerMap.containsKey("FontFuzzyExact")) {

            List<String> hCheckSum = headerMap.get("FontCheckSum");
            List<String> hFuzzyExact = headerMap.get("FontFuzzyExact");

            if (hCheckSum != null && hCheckSum.size() > 0 &&
                    hFuzzyExact != null && hFuzzyExact.size() > 0) {

                String checkSum = hCheckSum.get(0);
                String fuzzyExact = hFuzzyExact.get(0);

                if (MD5Utils.checkMD5(checkSum, dst)) {

                    FileWriter writer = null;

                    try {

                        writer = new FileWriter(sigFile, false);
                        writer.write(checkSum);
                        writer.write('\r');
                        writer.write('\n');
                        writer.write(fuzzyExact);
                        writer.flush();
                        writer.close();

                        ok = true;

                    } catch (IOException ex) {

                        // On a write error the writer is closed here, since the close inside the
                        // try was skipped; ok stays false.
                        IOUtils.close(writer);

                        RhLogger.e("写入字体校验数据失败!");

                    }


                } else {

                    RhLogger.e("字体校验失败!");

                }

            }

        }

        return ok;

    }

    /**
     * Runs on the main thread from ArchiveLoadTask.onPostExecute. It keeps the archive in
     * mFileArchive and sets the document resources on it, which drawImage and the batch font setup
     * later read back through getResources(). A document with no pages stops here with
     * NO_PAGE_CONTENT.
     */
    private void onLoadOfdFileComplete(final OfdFileImpl ofdFile) {

        RhLogger.d("加载文档数据完成");

        this.mFileArchive = ofdFile;

        OfdFileBody fileBody = ofdFile.getDocBody();

        OfdDocumentResources resources = fileBody.getValidDocumentResource();

        ofdFile.setDocumentResources(resources);

        if (fileBody.getValidDocument().getPageCount() <= 0) {

            notifyStatusChanged(Status.NO_PAGE_CONTENT);

            return;

        }

        RhLogger.d("加载文档中的字体数据");

        List<PendingFont> pendingFonts = new ArrayList<PendingFont>();
        List<LoadedFont> loadedFonts = new ArrayList<LoadedFont>();

        OfdFontObject[] fontObjects = resources.getFonts();

        // Each declared font is keyed by the MD5 string of its normalised name. Fonts with the
        // same normalised name therefore share one .ttf and .sig pair on disk.
        for (OfdFontObject fontObj : fontObjects) {

            int id = fontObj.getId();

            String fontName = fontObj.getNormalizedFontName();

            String fontKey = MD5Utils.encodeToString(fontName);

            File fontFile = new File(this.mFontsFolder, fontKey + ".ttf");

            File sigFile = new File(this.mFontsFolder, fontKey + ".sig");

            // isFontFileValid deletes both files when they fail verification, so an invalid font
            // always ends up in the pending list and gets downloaded again.
            boolean valid = isFontFileValid(fontFile, sigFile);

            if (valid) {
                RhLogger.d("将使用字体: " + fontName);
            }

            if (fontFile.exists() && valid) {

                LoadedFont vFont = new LoadedFont();
                vFont.fontId = id;

                // Skips a second font object with an id already taken, using LoadedFont's id-only
                // equality.
                if (!loadedFonts.contains(vFont)) {

                    vFont.file = fontFile;
                    vFont.font = fontObj;
                    loadedFonts.add(vFont);

                }

            } else {

                PendingFont pendingFont = new PendingFont();
                pendingFont.fontId = id;

                // The probe carries only the id when compared, so PendingFont.equals matches it
                // against pending entries with the same id.
                if (!pendingFonts.contains(pendingFont)) {

                    pendingFont.fontName = fontName;
                    pendingFont.file = fontFile;
                    pendingFont.sigFile = sigFile;
                    pendingFont.fontObject = fontObj;

                    pendingFonts.add(pendingFont);

                }

            }

        }


        // With nothing to download the method goes straight to font checking and document
        // creation; otherwise the download chain ends in onLoadFontsComplete.
        if (!pendingFonts.isEmpty()) {
            RhLogger.d("下载缺失的字体");
            notifyStatusChanged(Status.FETCH_FONTS);
            this.downloadFonts(loadedFonts, pendingFonts);
        } else {
            this.onLoadFontsComplete(loadedFonts);
        }

    }

    /**
     * Logs elapsed seconds since openDocument, for example 4500 ms logs 4.5. It asks the VM to run
     * pending finalizers before announcing DONE.
     */
    private void onDocumentCreated() {

        RhLogger.v("文档加载用时: " + (System.currentTimeMillis() - mDocLoadStart) / 1000f + "秒");

        System.runFinalization();

        notifyStatusChanged(Status.DONE);

    }

    /**
     * Called once per page, from PageDrawTask.onPostExecute on the main thread or from
     * PageBatchTask.run on pool threads, whether or not the page rendered. The atomic counter
     * makes the last caller unique. With 3 pages, the third call gets 3, which is not below 3, so
     * it clears the image cache, runs the native save, shuts the pool down and announces DONE. The
     * counter is never reset and is what getCompletion reports.
     */
    private void updateAndFinishPageDraw(int pageIndex) {

        RhLogger.v("页面" + pageIndex + "绘制完毕");

        int completion = Integer.valueOf(this.mPageDrawnCounter.addAndGet(1)).intValue();

        if (completion >= this.mFileArchive.getDocBody().getValidDocument().getPageCount()) {

            synchronized (this.mImageCaches) {
                this.mImageCaches.clear();
            }

            this.saveInternal();

            this.mPageBackgroundDrawTasks.shutdown();

            this.onDocumentCreated();

        }
    }

    /**
     * One page's rendering job, bound to a batch number and the native handle that page should
     * draw into.
     */
    private class PageDrawCommand {

        int batch;
        OfdPage page;
        long docMemPtr;

        PageDrawCommand(int batchNo, OfdPage ofdPage, long memPtr) {
            this.batch = batchNo;
            this.page = ofdPage;
            this.docMemPtr = memPtr;
        }

        /**
         * Loads the page's content from the archive, then opens a native page context sized from
         * the page's physical box. It draws all paths, then all text, then all images, and closes
         * the context. It returns the page index, or null when the page data could not be loaded;
         * in that case no native page context is opened.
         */
        Integer render(OfdFileConverterDeprecated owner) {

            try {

                this.page.loadDocument(owner.mFileArchive);

            } catch (OfdIOException e) {

                RhLogger.e("装载文档页面数据错误");

                return null;

            }

            OfdBox ps = page.getPageArea().getPhysicalBox();

            // Page size is scaled by the same factor as all coordinates; the scaled height is also
            // what the draw methods use to flip Y values.
            double pageWidth = transform(ps.getWidth());

            double pageHeight = transform(ps.getHeight());

            owner.beginPageContextInternal(batch, docMemPtr, page.getIndex(), pageWidth, pageHeight);

            owner.drawPath(batch, page, pageHeight);
            owner.drawText(batch, page, pageHeight);
            owner.drawImage(batch, page, pageHeight);

            owner.finishPageContextInternal(batch, page.getIndex());

            return Integer.valueOf(page.getIndex());

        }

    }

    private List<PageBatchTask> mFileBatches = new ArrayList<PageBatchTask>();

    /**
     * Renders one slice of pages on the thread pool into its own output file. It holds the service
     * only weakly and returns at once if the service is gone. It creates a native sub-context
     * keyed by its batch number and, when that is ready, registers the handle and creates only the
     * fonts its pages use. It then renders its pages one by one, reporting each to
     * updateAndFinishPageDraw.
     */
    private class PageBatchTask implements Runnable {

        int batch;
        OfdPage[] pages;
        File outputFile;
        final WeakReference<OfdFileConverterDeprecated> converterRef;

        PageBatchTask(int batchNo, OfdPage[] ofdPages, File localFile, OfdFileConverterDeprecated owner) {
            this.batch = batchNo;
            this.pages = ofdPages;
            this.outputFile = localFile;
            this.converterRef = new WeakReference<OfdFileConverterDeprecated>(owner);
        }

        @Override
        public void run() {

            OfdFileConverterDeprecated owner = converterRef.get();

            if (owner == null) return;

            OfdPage[] pages = this.pages;

            int rangeSize = pages.length;
            // The range is shown 1-based for logging only; page indices 40 to 59 log as pages 41
            // to 60.
            int rangeFrom = pages[0].getIndex() + 1;
            int rangeTo = pages[pages.length - 1].getIndex() + 1;

            RhLogger.v("页面绘制区域: 长度 - " + rangeSize + ", 从第" + rangeFrom + "页到" + rangeTo + ", 文件: " + this.outputFile);

            long memPtr = owner.createSubContextInternal(outputFile.getAbsolutePath(),
                    owner.getSDKSignature(), this.batch);

            boolean isSuccessfully = owner.isSubContextReadyInternal(this.batch);

            // If the sub-context is not ready, none of this batch's pages are rendered or passed
            // to updateAndFinishPageDraw.
            if (isSuccessfully) {

                owner.mDocSubMemPtr.put(this.batch, memPtr);

                createFontForDocument(this.batch, memPtr, pages);

                for (OfdPage page : pages) {

                    PageDrawCommand command = new PageDrawCommand(this.batch, page, memPtr);

                    Integer pageIndex = command.render(owner);

                    // A page whose data failed to load is still counted under its own index, so
                    // the completion total keeps advancing.
                    updateAndFinishPageDraw(pageIndex != null ? pageIndex.intValue() : page.getIndex());

                }
            }


        }
    }

    /**
     * Renders a single page through AsyncTask for the single-context path; only the first command
     * passed to execute is used. onPostExecute runs on the main thread and passes -1 as the index
     * when rendering returned null.
     */
    private static class PageDrawTask extends AsyncTask<PageDrawCommand, Void, Integer> {

        WeakReference<OfdFileConverterDeprecated> converterRef;

        PageDrawTask(OfdFileConverterDeprecated converter) {
            this.converterRef = new WeakReference<OfdFileConverterDeprecated>(converter);
        }

        @Override
        protected Integer doInBackground(PageDrawCommand... commands) {

            OfdFileConverterDeprecated owner = converterRef.get();

            if (owner == null || commands == null) return null;

            PageDrawCommand command = commands[0];

            return command.render(owner);

        }

        @Override
        protected void onPostExecute(Integer integer) {

            OfdFileConverterDeprecated owner = this.converterRef.get();

            if (owner != null) {
                owner.updateAndFinishPageDraw(integer != null ? integer.intValue() : -1);
            }

        }
    }

    /**
     * Both helpers scale by the same factor used throughout; transformY also flips the axis
     * against the already scaled page height. For example, a page height of 100 and y of 10 give
     * 100 − 28.346 = 71.654.
     */
    private double transformX(double x) {
        return x * 2.834645986557007;
    }

    private double transformY(double pageHeight, double y) {
        return pageHeight - y * 2.834645986557007;
    }

    /**
     * Per image resource: the image as PNG bytes plus its extracted alpha data, so repeated uses
     * of one resource are decoded only once.
     */
    class ImageCache {

        byte[] pngBytes;
        byte[] alternateBytes;

    }

    /**
     * Shared by all render threads and always accessed under its own monitor; cleared once every
     * page has been counted.
     */
    private SparseArray<ImageCache> mImageCaches = new SparseArray<ImageCache>();

    /**
     * Atomic because both the main thread and pool threads increment it.
     */
    private AtomicInteger mPageDrawnCounter = new AtomicInteger(0);

    /**
     * Draws every page of the valid document. Up to 2500 pages use one native context at
     * mPDFFileCreated, with one PageDrawTask per page. Larger documents are split into batches of
     * 20 pages. For example, 2510 pages give 2510 / 20 = 125 full batches plus a remainder of 10,
     * so 126 batches. Batches 1 to 125 take 20 pages from offset (i − 1) × 20, and batch 126 takes
     * the last 10 from offset 2500. Batch numbers start at 1, and the single-context path uses 0.
     */
    private void createDocument() {

        RhLogger.d("创建OFD文档");

        this.notifyStatusChanged(Status.CREATE_DOCUMENT);

        IOUtils.clearCaches();

        OfdPage[] pages = this.mFileArchive.getDocBody().getValidDocument().getPages();

        if (pages != null && pages.length > 0) {

            int pageCount = pages.length;

            if (pageCount > 2500) {

                int units = 20;

                int batchCount = pages.length / units;

                int mod = pages.length - batchCount * units;

                if (mod > 0) batchCount++;

                for (int i = 1; i < batchCount + 1; i++) {

                    OfdPage[] grp = null;

                    if (i < batchCount) {

                        grp = new OfdPage[units];
                        System.arraycopy(pages, (i - 1) * units, grp, 0, units);

                    } else {

                        grp = new OfdPage[pages.length - (i - 1) * units];
                        System.arraycopy(pages, (i - 1) * units,
                                grp, 0,
                                pages.length - (i - 1) * units);
                    }

                    // Each batch writes to its own temp file named from the source name plus
                    // "-subset" and the batch number.
                    File pdfFile = IOUtils.safeCreateTempFile(this.mPDFFileSource.getName(), "-subset" + i + ".pdf");

                    if (pdfFile == null) {

                        // Stops queuing further batches; batches already handed to the pool keep
                        // running.
                        this.notifyStatusChanged(Status.CREATE_DOCUMENT_ERR);

                        return;

                    }

                    PageBatchTask task = new PageBatchTask(i, grp, pdfFile, this);

                    this.mFileBatches.add(task);

                    this.mPageBackgroundDrawTasks.execute(task);

                }

            } else {

                this.mDocMemPtr = createContextInternal(mPDFFileCreated.getAbsolutePath(), getSDKSignature());

                boolean docReady = isDocumentReadyInternal();

                // If the native document is not ready, no page tasks start.
                if (docReady) {

                    createFontForDocument(this.mDocMemPtr);

                    for (OfdPage page : pages) {

                        new PageDrawTask(this).execute(new PageDrawCommand(0, page, this.mDocMemPtr));

                    }

                }

            }

        }

    }

    /**
     * Registers fonts on the single context with batch 0. The default font file goes in first as
     * the fallback under the name "Default", then every verified font follows, keyed by its
     * document font id with its name, family and style flags.
     */
    private void createFontForDocument(long docMemPtr) {

        createFallbackFontInternal(0, docMemPtr,
                this.mDefaultFont.fontFile.getAbsolutePath(), "Default", "Default");

        for (LoadedFont vFont : this.mAllFonts) {

            this.createFontInternal(0, docMemPtr, vFont.fontId,
                    vFont.file.getAbsolutePath(),
                    vFont.font.getFontName(),
                    vFont.font.getFontFamily(),
                    vFont.font.isBold(),
                    vFont.font.isItalic(),
                    vFont.font.isSerif(),
                    vFont.font.isSymbol(),
                    vFont.font.isFixedWidth());

        }

    }

    /**
     * Batch version of font setup: after the fallback font it registers only the verified fonts
     * that the batch's own pages use. The distinct font objects are collected across all pages
     * with list contains(), then mAllFonts is filtered against them. If the pages use no fonts,
     * only the fallback font is registered.
     */
    private void createFontForDocument(int batch, long docMemPtr, OfdPage[] pages) {

        this.createFallbackFontInternal(batch, docMemPtr,
                this.mDefaultFont.fontFile.getAbsolutePath(), "Default", "Default");

        List<OfdFontObject> currentPageUsedFontObjs = new ArrayList<OfdFontObject>();

        {
            if (pages.length > 0) {
                for (OfdPage page : pages) {
                    OfdFontObject[] pageUsedFontObjs = page.getFonts(mFileArchive.getResources());
                    for (OfdFontObject o : pageUsedFontObjs) {
                        if (!currentPageUsedFontObjs.contains(o)) currentPageUsedFontObjs.add(o);
                    }
                }
            }
        }

        if (!currentPageUsedFontObjs.isEmpty()) {

            for (LoadedFont vFont : this.mAllFonts) {

                if (currentPageUsedFontObjs.contains(vFont.font)) {
                    System.out.println("vFont = " + vFont.font.getDiskFile());
                    this.createFontInternal(batch, docMemPtr, vFont.fontId,
                            vFont.file.getAbsolutePath(),
                            vFont.font.getFontName(),
                            vFont.font.getFontFamily(),
                            vFont.font.isBold(),
                            vFont.font.isItalic(),
                            vFont.font.isSerif(),
                            vFont.font.isSymbol(),
                            vFont.font.isFixedWidth());

                }

            }

        }

    }

    /**
     * Turns each path object into a row-per-operation array for the native side. Stroke width
     * defaults to 2; otherwise it is the line width divided by 100, so 50 gives 0.5. The colour is
     * the fill colour for filled paths and the stroke colour otherwise. Join styles map MITER to
     * 0, BEVEL to 2 and anything else to 1. Cap styles map BUTT to 0, ROUND to 1 and anything else
     * to 2. Paths with no operations are skipped.
     */
    private void drawPath(int batch, OfdPage ofdPage, double physicalHeight) {

        OfdPathObject[] paths = ofdPage.getAllPathObjects();

        for (OfdPathObject path : paths) {

            double strokeWidth = 2;

            if (path.getLineWidth() != null) {
                strokeWidth = path.getLineWidth().floatValue() / 100D;
            }

            double[] rgba = null;

            if (path.isFill()) {

                rgba = path.getFillColor().assign();

            } else {

                rgba = path.getStrokeColor().assign();

            }

            OfdPathObject.LineJoinStyle joinStyle = path.getJoinStyle();

            int lineJoinStyle = 1;

            switch (joinStyle) {
                case MITER:
                    lineJoinStyle = 0;
                    break;
                case BEVEL:
                    lineJoinStyle = 2;
                    break;
                default:
                    lineJoinStyle = 1;
                    break;
            }

            OfdPathObject.LineCapStyle capStyle = path.getCapStyle();

            int lineCapStyle = 2;

            switch (capStyle) {
                case BUTT:
                    lineCapStyle = 0;
                    break;
                case ROUND:
                    lineCapStyle = 1;
                    break;
                default:
                    lineCapStyle = 2;
                    break;
            }

            boolean isStroke = path.isStroke();
            boolean isFill = path.isFill();

            OfdPathObject.FillRule fillRule = path.getFillRule();

            boolean isEvenOdd = OfdPathObject.FillRule.EVEN_ODD.equals(fillRule);

            OfdPathObject.AbbreviatedSequence[] sequence = path.getAbbreviatedSequence();

            // Each row starts with the operation's value followed by its converted operands.
            if (sequence != null && sequence.length > 0) {

                double[][] vSequence = new double[sequence.length][];

                for (int i = 0, l = sequence.length; i < l; i++) {

                    OfdPathObject.AbbreviatedSequence seq = sequence[i];

                    double[] ofdOffset = seq.getOffset();

                    OfdPathObject.Op op = seq.getOp();

                    switch (op) {
                        // S, M and L carry one point: scaled X and flipped Y.
                        case S:
                        case M:
                        case L:
                            vSequence[i] = new double[3];
                            vSequence[i][0] = (double) op.getValue();
                            vSequence[i][1] = transformX(ofdOffset[0]);
                            vSequence[i][2] = transformY(physicalHeight, ofdOffset[1]);
                            break;
                        case Q:
                            // Q needs exactly 4 offsets and B exactly 6; with any other count the
                            // row stays null and is still passed to the native call.
                            if (ofdOffset.length == 4) {
                                vSequence[i] = new double[5];
                                vSequence[i][0] = (double) op.getValue();
                                vSequence[i][1] = transformX(ofdOffset[0]);
                                vSequence[i][2] = transformY(physicalHeight, ofdOffset[1]);
                                vSequence[i][3] = transformX(ofdOffset[2]);
                                vSequence[i][4] = transformY(physicalHeight, ofdOffset[3]);
                            }
                            break;
                        case B:
                            if (ofdOffset.length == 6) {
                                vSequence[i] = new double[7];
                                vSequence[i][0] = (double) op.getValue();
                                vSequence[i][1] = transformX(ofdOffset[0]);
                                vSequence[i][2] = transformY(physicalHeight, ofdOffset[1]);
                                vSequence[i][3] = transformX(ofdOffset[2]);
                                vSequence[i][4] = transformY(physicalHeight, ofdOffset[3]);
                                vSequence[i][5] = transformX(ofdOffset[4]);
                                vSequence[i][6] = transformY(physicalHeight, ofdOffset[5]);
                            }
                            break;
                        case A:
                            // A needs 7 values and reorders them: offsets 0 and 1 are scaled, then
                            // 5, 6 and 2 are copied unscaled, then 3 and 4 are scaled without any
                            // Y flip.
                            if (ofdOffset.length == 7) {
                                vSequence[i] = new double[8];
                                vSequence[i][0] = (double) op.getValue();
                                vSequence[i][1] = ofdOffset[0] * 2.834645986557007;
                                vSequence[i][2] = ofdOffset[1] * 2.834645986557007;
                                vSequence[i][3] = ofdOffset[5];
                                vSequence[i][4] = ofdOffset[6];
                                vSequence[i][5] = ofdOffset[2];
                                vSequence[i][6] = ofdOffset[3] * 2.834645986557007;
                                vSequence[i][7] = ofdOffset[4] * 2.834645986557007;
                            }
                            break;
                        case C:
                            // C carries only its operation value.
                            vSequence[i] = new double[1];
                            vSequence[i][0] = (double) op.getValue();
                            break;
                    }

                }

                this.createPathInternal(batch, ofdPage.getIndex(), vSequence, strokeWidth,
                        rgba, lineJoinStyle, lineCapStyle, isStroke, isFill, isEvenOdd);

            }

        }

    }

    /**
     * Places each image object whose resource id resolves to multimedia in the resources. Bytes
     * come from the shared cache, or else are loaded from the archive. Non-PNG data is decoded and
     * re-encoded as PNG, and that PNG is decoded again to extract the alpha data, and both byte
     * arrays are cached under the resource id. Images whose loaded bytes are null or empty are not
     * drawn.
     */
    private void drawImage(int batch, OfdPage ofdPage, double physicalHeight) {

        OfdDocumentResources resources = this.mFileArchive.getResources();

        OfdImageObject[] images = ofdPage.getAllImageObjects();

        for (OfdImageObject img : images) {

            OfdBox boundary = img.getBoundary();

            int imageResourceId = img.getResourceId();

            OfdMultiMedia ofdImage = resources.findMultiMedia(imageResourceId);

            if (ofdImage != null) {

                ImageCache cache;

                synchronized (mImageCaches) {
                    cache = mImageCaches.get(imageResourceId);
                }

                byte[] buf, abuf;

                if (cache != null) {

                    buf = cache.pngBytes;
                    abuf = cache.alternateBytes;

                } else {

                    buf = resources.loadMultiMedia(ofdImage);
                    abuf = null;

                    if (buf != null && buf.length > 0) {

                        if (!OfdMultiMedia.MediaFormat.PNG.equals(ofdImage.getMediaFormat())) {

                            Bitmap bitmap = BitmapUtils.decodeBitmap(buf);

                            buf = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG);

                        }

                        Bitmap bitmap = BitmapUtils.decodeBitmap(buf);
                        abuf = BitmapUtils.extractAlphaChannel(bitmap);

                        cache = new ImageCache();
                        cache.pngBytes = buf;
                        cache.alternateBytes = abuf;

                        synchronized (mImageCaches) {
                            mImageCaches.put(imageResourceId, cache);
                        }

                    }

                }

                if (buf != null && buf.length > 0) {

                    double x, y, width, height;

                    x = transformX(boundary.getX());
                    // Uses the bottom edge (top + height) because transformY flips the axis. A box
                    // at y 10 with height 20 is placed from 30, i.e. pageHeight − 85.04.
                    y = transformY(physicalHeight, (float) boundary.getY() + (float) boundary.getHeight());
                    width = transform(boundary.getWidth());
                    height = transform(boundary.getHeight());

                    this.createImageInternal(batch, ofdPage.getIndex(), imageResourceId, buf, abuf, x, y, width, height);

                }

            }

        }

    }

    /**
     * Scales without flipping; used for widths, heights and page size.
     */
    private double transform(double value) {
        return value * 2.834645986557007;
    }

    /**
     * Sends each text object that has text nodes as one native call. The font size is the text
     * size times the scale factor times the first content-matrix entry. For example, size 5 with a
     * matrix entry of 2 gives about 28.35; other matrix entries are not used. Each node
     * contributes its converted fixed-boundary position, a glyph/unicode pair and its fixed
     * character string, and the text is drawn with the object's font id and fill colour.
     */
    private void drawText(int batch, OfdPage ofdPage, double physicalHeight) {

        OfdTextObject[] texts = ofdPage.getAllTextObjects();

        for (OfdTextObject text : texts) {

            OfdTextCode textCode = text.getTextCode();

            if (textCode != null && textCode.getTextNodeCount() != 0) {

                int fontId = text.getFont();

                double[] rgba = text.getFillColor().assign();

                double[][] matrix = text.getContentMatrix();

                float scale = 1f;

                if (matrix != null) {
                    scale = (float) matrix[0][0];
                }

                float fontSize = ((float) (text.getTextSize() * 2.834645986557007)) * scale;

                int charCount = textCode.getTextNodeCount();

                String[] chars = new String[charCount];
                int[][] gliphs = new int[charCount][2];
                double[][] positions = new double[charCount][2];

                for (int i = 0; i < charCount; i++) {

                    OfdTextCode.TextNode textNode = textCode.getTextNode(i);

                    OfdBox fixedBox = textNode.getFixedBoundary();

                    float x = (float) fixedBox.getX();
                    float y = (float) fixedBox.getY();

                    int gliph = textNode.getGlyph();
                    char unicode = textNode.getUnicode();

                    positions[i][0] = transformX(x);
                    positions[i][1] = transformY((float) physicalHeight, y);
                    gliphs[i][0] = gliph;
                    // The char is stored as its numeric code point in the second column of the
                    // pair.
                    gliphs[i][1] = unicode;

                    chars[i] = textNode.getFixedChar();

                }

                this.appendTextInternal(batch, ofdPage.getIndex(), gliphs, positions, chars, fontId, rgba, fontSize);

            }

        }

    }

    /**
     * Entry point once the default font is verified, reached from convert or after
     * downloadDefaultFont. It requires the native library to be loaded, the source to be a regular
     * file and the ".pdf" output file to be created. Each failure ends with its own status. It
     * then records the start time and loads the archive off the main thread.
     */
    private void openDocument() {

        if (!mFeaturesLoad) {

            this.notifyStatusChanged(Status.SO_NOT_LOAD);

            return;

        }

        if (!mPDFFileSource.isFile()) {

            this.notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);

            return;

        }

        this.mPDFFileCreated = IOUtils.createFileFor(this.mPDFFileSource, ".pdf", true);

        if (this.mPDFFileCreated == null) {

            notifyStatusChanged(Status.TARGET_FILE_CREATE_ERR);

            return;

        }

        RhLogger.d("加载文档数据");

        notifyStatusChanged(Status.LOADING_ARCHIVE);

        mDocLoadStart = System.currentTimeMillis();

        new ArchiveLoadTask(this).execute(this.mPDFFileSource);

    }

    /**
     * Opens the archive and loads every document root in the background. Any failure is reported
     * through onLoadOfdFileFailed from this background thread, the archive is closed and null is
     * returned. A missing or empty root list still returns the archive, and the page count check
     * in onLoadOfdFileComplete then decides.
     */
    private static class ArchiveLoadTask extends AsyncTask<File, Void, OfdFileImpl> {

        WeakReference<OfdFileConverterDeprecated> converterRef;

        ArchiveLoadTask(OfdFileConverterDeprecated converter) {
            this.converterRef = new WeakReference<OfdFileConverterDeprecated>(converter);
        }

        @Override
        protected OfdFileImpl doInBackground(File... files) {

            OfdFileConverterDeprecated converter = converterRef.get();

            if (converter != null) {

                if (files != null && files.length == 1) {

                    File ofdFile = files[0];

                    OfdFileImpl ofdFileImpl = null;

                    try {

                        ofdFileImpl = new OfdFileImpl(ofdFile);

                        OfdDocRoot[] docRoots = ofdFileImpl.getDocBody().getDocRoot();

                        if (docRoots != null && docRoots.length > 0) {

                            for (OfdDocRoot docRoot : docRoots) {

                                try {

                                    docRoot.loadDocument(ofdFileImpl);

                                } catch (Throwable e) {

                                    converter.onLoadOfdFileFailed(e);

                                    ofdFileImpl.closeQuietly();

                                    return null;

                                }

                            }

                        }

                        // Reached only when every root loaded; the archive stays open for page
                        // rendering and is closed in onDestroy.
                        return ofdFileImpl;

                    } catch (Throwable e) {

                        if (ofdFileImpl != null) ofdFileImpl.closeQuietly();

                        converter.onLoadOfdFileFailed(e);

                    }

                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(OfdFileImpl ofdFile) {

            OfdFileConverterDeprecated converter = this.converterRef.get();

            // a failed load has already been reported
            if (converter != null && ofdFile != null) {
                converter.onLoadOfdFileComplete(ofdFile);
            }

        }
    }

    /**
     * Called once, after the last page is counted.
     */
    private native void saveInternal();

    /**
     * Returns the handle kept in mDocMemPtr; readiness is checked separately through
     * isDocumentReadyInternal.
     */
    private native long createContextInternal(String path, String signature);

    /**
     * The batch number passed here is the key later used in every draw call for that sub-context
     * and in isSubContextReadyInternal.
     */
    private native long createSubContextInternal(String path, String signature, int batch);

    private native boolean isDocumentReadyInternal();

    private native boolean isSubContextReadyInternal(int batch);

    private native void createFallbackFontInternal(final int batch,
                                                   final long memPtr,
                                                   String fallbackFile,
                                                   String fontName,
                                                   String fontFamily);

    private native void createFontInternal(final int batch,
                                           final long memPtr,
                                           int fontId, String fontFile, String fontName,
                                           String fontFamily, boolean bold, boolean italic, boolean serif,
                                           boolean symbol, boolean fixedWidth);

    /**
     * Must precede the page's draw calls, which name the page by batch and index;
     * finishPageContextInternal closes it afterwards.
     */
    private native void beginPageContextInternal(final int batch,
                                                 final long memPtr, final int pageIndex,
                                                 final double width, final double height);

    private native void finishPageContextInternal(final int batch, final int pageIndex);

    private native void savePageStateInternal(final int batch, final int pageIndex);

    private native void restorePageStateInternal(final int batch, final int pageIndex);

    private native void createPathInternal(final int batch, final int pageIndex, final double[][] sequence,
                                           final double strokeWidth, final double[] rgba, int lineJoinStyle,
                                           int lineCapStyle, boolean isStroke, boolean isFill,
                                           boolean isEvenOdd);

    private native void createImageInternal(final int batch, final int pageIndex, final int resourceId,
                                            final byte[] buf, final byte[] abuf, double x, double y, double width,
                                            double height);

    private native void appendTextInternal(final int batch, final int pageIndex, final int[][] codes,
                                           final double[][] offsets, final String[] chars, final int fontId,
                                           final double[] rgba, final float fontSize);

    /**
     * The app signature resource and the build info resource joined by one space; passed when
     * creating every native context.
     */
    private String getSDKSignature() {

        String signatureName = getString(R.string.mosdk_app_signature_name);

        String signatureInfo = getString(R.string.mosdk_app_build_info);

        return signatureName + " " + signatureInfo;

    }

    /**
     * A font counts as valid only when both files exist and the first line of the .sig file
     * matches the font's MD5. A mismatch or read error deletes both files. If either file is
     * missing, the other is deleted too. Any half-present pair is therefore cleared and downloaded
     * again.
     */
    private boolean isFontFileValid(File fontFile, File fontSigFile) {

        boolean validFontFile = fontFile != null && fontFile.exists();

        boolean validSigFile = fontSigFile != null && fontSigFile.exists();

        if (validFontFile && validSigFile) {

            FileReader sigFileReader = null;

            try {

                sigFileReader = new FileReader(fontSigFile);

                BufferedReader reader = new BufferedReader(sigFileReader);

                String sigLine = reader.readLine();

                reader.close();

                if (MD5Utils.checkMD5(sigLine, fontFile)) {

                    return true;

                } else {

                    RhLogger.w("字体校验失败: " + fontFile);
                    fontFile.delete();
                    fontSigFile.delete();

                }

            } catch (IOException e) {

                IOUtils.close(sigFileReader);

                fontFile.delete();
                fontSigFile.delete();

            }

        } else {

            if (fontFile != null) fontFile.delete();

            if (fontSigFile != null) fontSigFile.delete();

        }

        return false;

    }

    /**
     * Builds the font download address from mResourceServer. The value must be non-blank and start
     * with "http"; that check runs before trimming, so leading spaces fail it. A base ending in
     * "/" gets "api/fonts/" added, any other base gets "/api/fonts/", followed by the URI-encoded
     * font name. It returns null when there is no usable server.
     */
    public String createFontResource(String fontName) {

        String serverUrl = this.mResourceServer;

        if (serverUrl != null &&
                !serverUrl.trim().equals("") &&
                serverUrl.startsWith("http")) {

            serverUrl = serverUrl.trim();

            if (serverUrl.endsWith("/")) {
                serverUrl = serverUrl + "api/fonts/" + StringUtils.encodeURI(fontName);
            } else {
                serverUrl = serverUrl + "/api/fonts/" + StringUtils.encodeURI(fontName);
            }

            return serverUrl;

        }

        return null;

    }


    /**
     * The remote interface returned from onBind; its calls drive conversion and read progress from
     * the service's fields.
     */
    private final IOfdFileConverter.ConverterStub mInnerMessageHandler = new IOfdFileConverter.ConverterStub() {

        @Override
        public void registerCallback(IOfdFileConvertCallback callback) {

            if (callback != null) {
                mCallbacks.register(callback);
            }

        }

        @Override
        public void unregisterCallback(IOfdFileConvertCallback callback) {

            if (callback != null) {
                mCallbacks.unregister(callback);
            }

        }

        // Keeps the client's binder and links a death recipient that only unlinks itself when that
        // binder dies.
        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {

            mBinder = binder;

            mBinder.linkToDeath(new IBinder.DeathRecipient() {
                public void binderDied() {
                    mBinder.unlinkToDeath(this, 0);
                }
            }, 0);

        }

        // Stores the source path in all three cases. A null default-font holder means resources
        // were never prepared: the status is FETCH_FONTS_ERR if the library loaded, otherwise
        // SO_NOT_LOAD. An unverified default font triggers a download before opening, and a
        // verified one opens the document at once.
        @Override
        public void convert(String fileName) {

            if (mDefaultFont == null) {

                mPDFFileSource = new File(fileName);

                notifyStatusChanged(mFeaturesLoad ? Status.FETCH_FONTS_ERR : Status.SO_NOT_LOAD);

            } else if (!mDefaultFont.isValid()) {

                // the document is opened once the default font has been downloaded
                mPDFFileSource = new File(fileName);

                downloadDefaultFont();

            } else {

                mPDFFileSource = new File(fileName);

                OfdFileConverterDeprecated.this.openDocument();

            }

        }

        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }

        // Returns 0 until an archive has been loaded; read with getCompletion to show progress.
        @Override
        public int getTotalSegments() {

            if (mFileArchive != null) {
                return mFileArchive.getDocBody().getValidDocument().getPageCount();
            }

            return 0;

        }

        @Override
        public int getCompletion() {
            return mPageDrawnCounter.get();
        }

        // Both status getters read the last status set by notifyStatusChanged, starting from
        // SO_NOT_LOAD.
        @Override
        public String getStatusInfo() {
            return mConvertStatus.message;
        }

        @Override
        public int getStatusCode() {
            return mConvertStatus.code;
        }

        // Returns the output path as soon as openDocument creates it, even before conversion
        // finishes.
        @Override
        public String getResult() {

            if (mPDFFileCreated != null) {
                return mPDFFileCreated.getAbsolutePath();
            }

            return null;
        }

    };

    /**
     * Codes 0 to 11 with user-facing messages, sent to callbacks as a code and message pair.
     */
    public enum Status {

        SO_NOT_LOAD(0, "板式文档功能接口尚未装载完成"),
        SOURCE_FILE_NOT_FOUND(1, "文档不存在"),
        TARGET_FILE_CREATE_ERR(2, "创建文档失败"),
        LOADING_ARCHIVE(3, "装载文档"),
        NO_PAGE_CONTENT(4, "文档中没有页面数据"),
        FETCH_FONTS(5, "下载缺失的字体"),
        FETCH_FONTS_ERR(6, "下载字体失败"),
        LOAD_ARCHIVE_ERR(7, "装载文档失败"),
        INVALID_ARCHIVE_ERR(8, "不是有效的板式文档文件"),
        CREATE_DOCUMENT(9, "创建OFD文档"),
        CREATE_DOCUMENT_ERR(10, "创建文档失败"),
        DONE(11, "完成");

        private final int code;
        private final String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

    }

    private Status mConvertStatus = Status.SO_NOT_LOAD;

    /**
     * Synchronized because statuses come from the main thread, AsyncTask background threads and
     * pool threads. Every beginBroadcast must be matched by finishBroadcast, and
     * RemoteCallbackList does not allow overlapping broadcasts.
     */
    private synchronized void notifyStatusChanged(Status status) {

        this.mConvertStatus = status;

        final int N = mCallbacks.beginBroadcast();

        for (int i = 0; i < N; i++) {

            try {

                mCallbacks.getBroadcastItem(i).onStatusChanged(status.code, status.message);

            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
            }
        }

        mCallbacks.finishBroadcast();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Read on every bind, so the latest binding intent decides the font server.
        mResourceServer = intent.getStringExtra("ResourceServer");
        return mInnerMessageHandler;
    }

    /**
     * Loads the native library. If the feature is off or the font folder is unavailable it returns
     * early, leaving the thread pool unset and possibly mDefaultFont null.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.checkAndLoadNatives();

        if (!mFeaturesOn) return;

        if (!this.checkAndPrepareResources()) return;

        // Core and maximum sizes are equal, so the pool runs a fixed number of threads. The
        // unbounded queue holds every batch that is waiting.
        this.mPageBackgroundDrawTasks = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2,
                5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

    }

    public void toast(final String message) {
        UIHelper.toast(this, message, false);
    }

    /**
     * Kills the callback list, interrupts pool threads, releases native context state only when
     * the feature was on, and closes any loaded archive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mCallbacks.kill();

        if (mPageBackgroundDrawTasks != null) {
            mPageBackgroundDrawTasks.shutdownNow();
        }

        if (mFeaturesOn) {
            this.destroyContextInternal();
        }

        if (mFileArchive != null) {

            mFileArchive.closeQuietly();

        }

    }

    private native void destroyContextInternal();

}
