/*
 * Signs a PDF once per parameter set on a background thread, checks each new signature right after
 * it is written, and signs again when that check fails. For each parameter, signAndVerify calls
 * signDocument, which opens the current filePath and asks the native API to sign with either a
 * keystore or a separate certificate and private key file, storing the outcome in opResult. An
 * accepted output file becomes the new filePath, so later parameter sets sign on top of earlier
 * output, and its newest signature is reloaded and verified. Verified entries collect in
 * signatures and output files in resultFiles; onPostExecute hands the newest file to the callback
 * and deletes the rest.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveFilter;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.signatures.SignatureVerifyResult;
import com.evtania.app.pdf.toolbox.signatures.PdfSignatureVerifier;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RhPdfDigitalSignTask extends AsyncTask<RhPdfTaskParameters.SignatureAppearanceParameters, Void, Integer> {

    public interface Callback {
        void onValidateAfterDocumentSigned();
        void onValidateFailedAfterDocumentSigned(int retryCount);
        void onDocumentSigned(final File resultFile, final List<NativeSignatureEntry> signatures);
    }

    private final Callback callback;

    /**
     * Set from each parameter in signDocument, so only the stamp of the last parameter set is
     * recycled in onPostExecute.
     */
    private V8Stamp stamp;

    private final DocsignAndroidApi sdk;

    /**
     * Counts failed verifications over the whole run and is never reset between parameter sets, so
     * all of them share the limit of five retries.
     */
    private int retryCount;

    /**
     * Starts as the input PDF and is replaced by each signed output that exists as a file, so each
     * signing round opens the newest accepted document.
     */
    private String filePath;
    private String filePassword;
    /**
     * Gets the result file of every round that produced an op result, including failed and retried
     * rounds, and the value may be null; only the last entry survives onPostExecute.
     */
    private List<File> resultFiles = new ArrayList<File>();
    private List<NativeSignatureEntry> signatures = new ArrayList<NativeSignatureEntry>();

    public RhPdfDigitalSignTask(final DocsignAndroidApi sdk,
                                final String pdfFile,
                                final String pdfFilePassword,
                                final Callback callback){
        this.sdk = sdk;
        this.filePath = pdfFile;
        this.filePassword = pdfFilePassword;
        this.callback = callback;
    }

    /**
     * Runs one sign-and-check round for a parameter set and recurses on a failed check. opResult
     * is cleared first so that a result left over from an earlier round is not taken for this one.
     */
    private void signAndVerify(final RhPdfTaskParameters.SignatureAppearanceParameters parameter) {
        this.opResult = null;
        final int result = signDocument(parameter);
        // no result is produced when signing could not start
        if (this.opResult == null) {
            return;
        }
        final File actualCurrentSignedFile = this.opResult.getResultFile();
        this.resultFiles.add(actualCurrentSignedFile);
        // Here result is the native code from opResult; any value other than 1 keeps the file in
        // resultFiles but skips verification and retry.
        if (result != 1) {
            return;
        }
        if (actualCurrentSignedFile == null) {
            return;
        }
        if (!actualCurrentSignedFile.isFile()){
            return;
        }
        // Later rounds, a retry below included, open this output rather than the original input.
        this.filePath = actualCurrentSignedFile.getAbsolutePath();
        RhPdfDigitalSignTask.this.callback.onValidateAfterDocumentSigned();
        final NativeSignatureRetrieveResult latestResult =
                this.sdk.loadDigitalSignatures(actualCurrentSignedFile, new NativeSignatureRetrieveFilter() {
                    @Override
                    public boolean accept(final int pageIndex, final String identifier, final String location,
                                          final String reason, final String contact, final String time,
                                          final double left, final double bottom, final double width,
                                          final double height, final double sigImgWidth, final double sigImgHeight) {
                        return StringUtils.equals(identifier, RhPdfDigitalSignTask.this.opResult.getFieldName());
                    }
                });
        List<NativeSignatureEntry> latestSignatures = latestResult.getSignatures();
        if (latestSignatures == null || latestSignatures.isEmpty()) {
            return;
        }
        NativeSignatureEntry latestSignature = latestSignatures.get(0);
        if (latestSignature == null) {
            return;
        }
        final long[] latestSignatureByteRange = latestSignature.getByteRangeAsLong();
        try {
            // A new verifier reads the signed file from disk, so the check covers the bytes as
            // they were written.
            final SignatureVerifyResult cc2 = new PdfSignatureVerifier(actualCurrentSignedFile.getAbsolutePath())
                    .verify(latestSignature.getIdentifier(),
                                    null,
                                    latestSignature.getSubFilter(),
                                    latestSignature.getContentBytes(),
                                    latestSignatureByteRange,
                                    latestSignature.getSignDate(),
                                    latestSignature.getReason(),
                                    latestSignature.getLocation());
            if (!cc2.isVerified()) {
                RhPdfDigitalSignTask.this.retryCount++;
                // Example: the fifth failed check makes retryCount 5 and a sixth round still runs;
                // a sixth failure makes it 6, recursion stops and the signature is not added.
                if (RhPdfDigitalSignTask.this.retryCount <= 5) {
                    RhLogger.w("最后一次签名文档时发生错误，正在重试(" + RhPdfDigitalSignTask.this.retryCount + ").");
                    RhPdfDigitalSignTask.this.callback.onValidateFailedAfterDocumentSigned(RhPdfDigitalSignTask.this.retryCount);
                    signAndVerify(parameter);
                }
            } else {
                // Here the certificated flag is set from verification alone, without the trust
                // check.
                latestSignature.setSignaturePKCS7Result(cc2, true);
                // 发回给用户
                signatures.add(latestSignature);
            }
        } catch (final Throwable throwable) {
            // An exception ends this round quietly: its output stays in resultFiles and no
            // signature is added.
            throwable.printStackTrace();
            return;
        }
    }

    private NativeSignatureOpResult opResult;

    /**
     * Returns -3 for a missing or invalid keystore, -4 when no cache directory is available, -1
     * when the writer cannot open, and otherwise the native op code; only that last path sets
     * opResult.
     */
    private int signDocument(final RhPdfTaskParameters.SignatureAppearanceParameters parameter) {
        UserKeyStore keystore = parameter.getKeyStore();
        if (keystore == null || !keystore.isValid()) {
            return -3;
        }
        String commonName = keystore.getCommonName();
        String keystoreFile = keystore.getKeystoreFilePath();
        KeyStoreType keyStoreType = keystore.getKeyStoreType();
        String keyStorePassword = keystore.getPassword();
        final String action = parameter.getAction();
        this.stamp = parameter.getStamp();
        final String handSignTitle;
        final SignServerRegisteredStamp sstamp = parameter.getSignServerStamp();
        // A sign-server stamp's own name is used as the title first; otherwise the action picks
        // one of three fixed titles, and the third covers any other action, null included.
        if (sstamp != null) {
            handSignTitle = sstamp.getSignName();
        } else if ("NoteSign".equals(action)) {
            handSignTitle = "键盘批注";
        } else if ("HandSign".equals(action)) {
            handSignTitle = "手写签名";
        } else {
            handSignTitle = "电子印章";
        }
        final File cacheDirectory;
        try {
            cacheDirectory = IOUtils.getCacheDirectory();
        } catch(IOException e) {
            return -4;
        }
        if (this.sdk.openPDFDocumentWriter(this.filePath, this.filePassword)) {
            // Keystore mode passes the keystore path, type, common name and password; the other
            // branch passes the certificate and private key file paths plus the password.
            if (keystore.isUsingKeystore()) {
                this.opResult = this.sdk
                        .signPDFDocument(new File(this.filePath),
                                cacheDirectory,
                                parameter.getSignServerLogin(),
                                parameter.getUserName(),
                                parameter.getSignaturePassword(),
                                parameter.getSignatureImage(),
                                parameter.getImageMask(),
                                parameter.getWidth(),
                                parameter.getHeight(),
                                parameter.getPageIndex(),
                                parameter.getBound(),
                                keystoreFile,
                                keyStoreType,
                                commonName, // 证书标识、证书拥有者信息
                                keyStorePassword,
                                parameter.getAppearance(),
                                stamp,
                                action,
                                handSignTitle);
            } else {
                this.opResult = this.sdk
                        .signPDFDocument(new File(this.filePath),
                                cacheDirectory,
                                parameter.getSignServerLogin(),
                                parameter.getUserName(),
                                parameter.getSignaturePassword(),
                                parameter.getSignatureImage(),
                                parameter.getImageMask(),
                                parameter.getWidth(),
                                parameter.getHeight(),
                                parameter.getPageIndex(),
                                parameter.getBound(),
                                keystore.getCertificateFile().getAbsolutePath(),
                                keystore.getPrivateKeyFile().getAbsolutePath(),
                                keystore.getPassword(),
                                parameter.getAppearance(),
                                stamp,
                                action,
                                handSignTitle);
            }
            return this.opResult.getCode();
        }
        return -1;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.SignatureAppearanceParameters... parameters) {
        // Nothing is signed in this case, yet onPostExecute still runs and reports a null file
        // with an empty list when a callback exists.
        if (this.callback == null || parameters == null || parameters.length == 0) {
            return -3;
        }
        for (RhPdfTaskParameters.SignatureAppearanceParameters parameter : parameters) {
            signAndVerify(parameter);
        }
        // After the loop the return value is always 0, and onPostExecute does not read it.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The stamp is recycled before the callback runs; the callback is never given it.
        if (this.stamp != null) {
            this.stamp.recycle();
        }
        // Only the newest output is handed over. Earlier intermediate files are deleted after the
        // callback returns. Without any output the callback gets a null file, which is a failure.
        if (this.callback != null && this.resultFiles.isEmpty()) {
            this.callback.onDocumentSigned(null, signatures);
        } else if (this.callback != null) {
            // Example: two rounds yielding files A and then B hand B to the callback and delete A
            // once it returns.
            final File resultFile = this.resultFiles.remove(this.resultFiles.size() - 1);
            this.callback.onDocumentSigned(resultFile, signatures);
            // 删除
            for (final File removable : this.resultFiles) {
                IOUtils.delete(removable);
            }
        }
    }
}
