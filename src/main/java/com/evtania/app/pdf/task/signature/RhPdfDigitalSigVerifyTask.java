/*
 * Checks one PDF signature cryptographically off the main thread and returns the same signature
 * entry, now carrying its verification result. The verifier is built over either the in-memory
 * bytes or the file's absolute path, chosen by the off-disk flag. It is then given the identifier,
 * sub-filter, content, byte range, date, reason and location read from the entry. Any throwable
 * during verification yields null, and onPostExecute passes that null or the updated entry to the
 * callback when one is set.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.signatures.SignatureVerifyResult;
import com.evtania.app.pdf.toolbox.signatures.PdfSignatureVerifier;

import java.util.Calendar;

public class RhPdfDigitalSigVerifyTask extends AsyncTask<RhPdfTaskParameters.SignatureTaskParameters, Void, NativeSignatureEntry> {
    public interface Callback {
        void onSignatureVerified(NativeSignatureEntry signature);
    }

    private final Callback callback;

    public RhPdfDigitalSigVerifyTask(final Callback callback) {
        this.callback = callback;
    }

    @Override
    protected NativeSignatureEntry doInBackground(final RhPdfTaskParameters.SignatureTaskParameters... parameters) {
        final RhPdfTaskParameters.SignatureTaskParameters parameter = parameters[0];
        PdfSignatureVerifier pdfCheck = null;
        if (parameter.isOffDiskWrite()) {
            int size = parameter.getFileBytes().length;
            pdfCheck = new PdfSignatureVerifier(parameter.getFileBytes());
        } else {
            long size = parameter.getFile().length();
            pdfCheck = new PdfSignatureVerifier(parameter.getFile().getAbsolutePath());
        }
        // The entry from the parameters is modified in place and returned, so the caller's own
        // object holds the result afterwards.
        final NativeSignatureEntry signature = parameter.getSignature();
        final String signatureIdentifier = signature.getIdentifier();
        final String signatureSubFilter = signature.getSubFilter();
        final byte[] signatureContent = signature.getContentBytes();
        final long[] signatureByteRange = signature.getByteRangeAsLong();
        final Calendar signatureCalendar = signature.getSignDate();
        final String signatureReason = signature.getReason();
        final String signatureLocation = signature.getLocation();
        try {
            SignatureVerifyResult cc1 = pdfCheck.verify(signatureIdentifier, null, signatureSubFilter, signatureContent, signatureByteRange, signatureCalendar,
                                            signatureReason, signatureLocation);
            // The signature counts as certificated only if it verifies and its certificate is
            // trusted; the flag is stored alongside the full result, so readers need not inspect
            // the result themselves.
            signature.setSignaturePKCS7Result(cc1, cc1.isVerified() && cc1.isTrusted());
        } catch (final Throwable throwable) {
            // Failure shows up only as a null entry; the stack trace goes to standard error and
            // the cause is not passed on.
            throwable.printStackTrace();
            return null;
        }
        return signature;
    }

    @Override
    protected void onPostExecute(final NativeSignatureEntry nativeSignatureEntry) {
        if (this.callback != null) {
            this.callback.onSignatureVerified(nativeSignatureEntry);
        }
    }
}
