/*
 * Defines the inputs handed to the PDF background tasks and the byte formats used to pass them
 * around. BaseTaskParameters holds a DocsignApi, a password and either a file path or in-memory
 * bytes, and isOffDiskWrite tells tasks which of the two to use. Each ByteSource class pairs
 * toByteArray with fromByteArray, which write and read fields with DataOutputStream and
 * DataInputStream in one fixed order, so the two methods must change together. Images are kept as
 * temporary PNG files, and only their paths are serialized.
 */
package com.evtania.app.pdf.task;

import android.graphics.RectF;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.DocumentBytes;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public interface RhPdfTaskParameters {

    DocsignApi getDocsignApi();

    File getFile();

    byte[] getFileBytes();

    String getFilePassword();

    String getFilePath();

    boolean isOffDiskWrite();

    /**
     * The path constructor sets fileBytes to null and the bytes constructor sets filePath to null.
     * The no-argument constructor, which subclasses reach implicitly when restored from bytes,
     * leaves every field null.
     */
    class BaseTaskParameters implements RhPdfTaskParameters{

        private DocsignApi docsignApi;

        protected String filePath;

        protected String password;

        protected byte[] fileBytes;

        public BaseTaskParameters() {
        }

        public BaseTaskParameters(DocsignApi docsignApi, String filePath, String password) {
            this.docsignApi = docsignApi;
            this.filePath = filePath;
            this.password = password;
            this.fileBytes = null;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public BaseTaskParameters(DocsignApi docsignApi, byte[] fileBytes, String password) {
            this.docsignApi = docsignApi;
            this.fileBytes = fileBytes;
            this.password = password;
            this.filePath = null;
        }

        @Override
        public DocsignApi getDocsignApi() {
            return docsignApi;
        }

        /**
         * Builds a new File from filePath on every call. In bytes mode filePath is null, and the
         * File constructor throws NullPointerException, so call this only when isOffDiskWrite is
         * false.
         */
        @Override
        public File getFile() {
            return new File(this.filePath);
        }

        @Override
        public byte[] getFileBytes() {
            return this.fileBytes;
        }

        @Override
        public String getFilePassword() {
            return this.password;
        }

        @Override
        public String getFilePath() {
            return this.filePath;
        }

        /**
         * True only for a non-null array with at least one byte; a zero-length array makes the
         * parameters count as path mode.
         */
        @Override
        public boolean isOffDiskWrite() {
            return fileBytes != null && fileBytes.length > 0;
        }
    }

    /**
     * Immutable pair of a page index and a stamp id; both fields are final and set only by the
     * constructor.
     */
    class StampLocation {
        private final int pageIndex;

        private final String stampId;

        public StampLocation(int pageIndex, String stampId) {
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getStampId() {
            return stampId;
        }
    }

    /**
     * Carries a text markup and its target page, either built with a document source or restored
     * from bytes. The byte form holds only the page index and the markup, so an instance made by
     * the byte constructor has a null path, password and DocsignApi.
     */
    class TextMarkupTaskParameters extends BaseTaskParameters implements ByteSource{

        private TextMarkupData markupData;

        private int pageIndex;

        public TextMarkupTaskParameters(DocsignApi docsignApi, String filePath, String password, TextMarkupData markup, int pageIndex) {
            super(docsignApi, filePath, password);
            this.markupData = markup;
            this.pageIndex = pageIndex;
        }

        public TextMarkupTaskParameters(final byte[] markupBytes) {
            fromByteArray(markupBytes);
        }

        TextMarkupData getMarkupData() {
            return markupData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        @Override
        public void fromByteArray(byte[] markupParamBytes) {
            // Reads the layout that toByteArray writes: a four-byte int page index, then the
            // markup bytes in IOUtils.readBytes framing, decoded through TextMarkupData.CREATOR.
            // An IOException is printed and leaves any unread field at its previous value.
            ByteArrayInputStream baos = new ByteArrayInputStream(markupParamBytes);
            final DataInputStream dos = new DataInputStream(baos);
            try {
                pageIndex = dos.readInt();
                markupData = DocumentBytes.fromBytes(IOUtils.readBytes(dos), TextMarkupData.CREATOR);
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }

        @Override
        public byte[] toByteArray() {
            // On IOException this returns null instead of a partial array.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeInt(pageIndex);
                IOUtils.writeBytes(dos, DocumentBytes.toBytes(markupData));
            }catch (IOException ex){
                return null;
            }
            return baos.toByteArray();
        }
    }

    /**
     * Describes a stamp image job: a file id, the V8Stamp, the stamp image file and an optional
     * mask file set by setImageMask. Only file paths, not image bytes, go into the serialized
     * form, so the files must still exist wherever the restored copy is used.
     */
    class StampImageParameters implements ByteSource{

        V8Stamp stamp;

        File stampImage;

        /**
         * Mask image file; it is set only by setImageMask or fromByteArray and is read by
         * getImageBytes.
         */
        File imageFile;

        String fileId;

        public StampImageParameters(String fileId, V8Stamp stamp, File stampImage) {
            this.fileId = fileId;
            this.stamp = stamp;
            this.stampImage = stampImage;
        }

        public String getFileId() {
            return fileId;
        }

        /**
         * Returns null rather than throwing when no mask was set or its file no longer exists.
         */
        public byte[] getImageBytes(){
            if(imageFile != null && imageFile.exists()){
                return IOUtils.readFully(imageFile);
            }
            return null;
        }

        public V8Stamp getStamp() {
            return stamp;
        }

        public File getStampImage() {
            return stampImage;
        }

        public StampImageParameters(byte[] stampImageParams){
            fromByteArray(stampImageParams);
        }

        @Override
        public void fromByteArray(byte[] source) {
            // Field order must match toByteArray: file id, stamp image path, mask path, then stamp
            // bytes. A failed read is swallowed, which leaves the later fields unset.
            ByteArrayInputStream baos = new ByteArrayInputStream(source);
            final DataInputStream dos = new DataInputStream(baos);
            try {
                this.fileId = dos.readUTF();
                // A null file was written as an empty path, so it comes back as a File with an
                // empty path rather than as null.
                this.stampImage = new File(dos.readUTF());
                this.imageFile = new File(dos.readUTF());
                this.stamp = new V8Stamp();
                this.stamp.fromByteArray(IOUtils.readBytes(dos));
            }catch (IOException ex){
            }
        }

        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                IOUtils.writeUTF(dos, fileId);
                IOUtils.writeUTF(dos, stampImage == null ? "" : stampImage.getAbsolutePath());
                IOUtils.writeUTF(dos, imageFile == null ? "" : imageFile.getAbsolutePath());
                IOUtils.writeBytes(dos, stamp == null ? null : stamp.toByteArray());
            }catch (IOException ex){
                return null;
            }
            return baos.toByteArray();
        }

        /**
         * Writes the mask bytes to a new temporary .png file and keeps that file. On IOException
         * the stack trace is printed and the previous imageFile is kept.
         */
        public void setImageMask(byte[] maskBytes){
            try {
                this.imageFile = IOUtils.copyToTemp(maskBytes,".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries PDF stamp data with its page index and stamp id. There is no constructor that takes
     * bytes, so fromByteArray overwrites the fields of an existing instance.
     */
    class PdfStampParameters implements ByteSource{

        private PDFStampData stampData;
        private int pageIndex;
        private String stampId;

        public PdfStampParameters(PDFStampData pdfStampData, int pageIndex, String stampId) {
            this.stampData = pdfStampData;
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public PDFStampData getStampData() {
            return this.stampData;
        }

        public String getStampId() {
            return stampId;
        }

        @Override
        public void fromByteArray(byte[] source) {
            // Reads the stamp id, the page index and then the framed stamp bytes, in the order
            // toByteArray writes them. When the framed bytes come back null, stampData keeps its
            // current value.
            ByteArrayInputStream baos = new ByteArrayInputStream(source);
            final DataInputStream dos = new DataInputStream(baos);
            try {
                this.stampId = dos.readUTF();
                this.pageIndex = dos.readInt();
                final byte[] bytes = IOUtils.readBytes(dos);
                if (bytes != null) {
                    final PDFStampData pdfStampData = new PDFStampData();
                    pdfStampData.read(bytes);
                    this.stampData = pdfStampData;
                }
            }catch (IOException ex){
            }
        }

        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                IOUtils.writeUTF(dos, stampId);
                dos.writeInt(pageIndex);
                IOUtils.writeBytes(dos, stampData == null ? null : stampData.toByteArray());
            }catch (IOException ex){
                return null;
            }
            return baos.toByteArray();
        }
    }

    /**
     * Gathers everything a signature placement needs: user and sign-server identity, password,
     * size and page, bound rectangle, key store, appearance, stamps and action. The signature
     * image and mask are kept as temporary PNG files, so toByteArray writes their paths and the
     * getters read the bytes back from disk.
     */
    class SignatureAppearanceParameters  implements ByteSource{

        private String userName;

        private File signatureImageFile;

        private File imageMaskFile;

        private double width;

        private double height;

        private int pageIndex;

        private RectF bound;

        private UserKeyStore keyStore;

        private PDFDigitalSignatureAppearance appearance;

        private String signServerLogin;

        private String signaturePassword;

        private SignServerRegisteredStamp signServerStamp;

        private V8Stamp stamp;

        private String action;

        /**
         * Returns null when the temporary copy fails; the stack trace is printed.
         */
        private File saveToTempFile(byte[] fileBytes){
            try {
                return IOUtils.copyToTemp(fileBytes,".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        public PDFDigitalSignatureAppearance getAppearance() {
            return appearance;
        }

        public RectF getBound() {
            return bound;
        }

        public double getHeight() {
            return height;
        }

        public byte[] getImageMask() {
            return readFileBytes(imageMaskFile);
        }

        /**
         * Shared by getImageMask and getSignatureImage; a null or missing file yields null.
         */
        private byte[] readFileBytes(File file){
            if(file != null && file.exists()){
                return IOUtils.readFully(file);
            }
            return null;
        }

        public UserKeyStore getKeyStore() {
            return keyStore;
        }

        public SignatureAppearanceParameters() {
        }

        @Override
        public void fromByteArray(byte[] source) {
            // The order must mirror toByteArray field for field: int page, width and height
            // doubles, the bound rectangle, four UTF strings, four framed byte blocks, then the
            // mask and image paths. An IOException partway through is swallowed and leaves the
            // remaining fields at their previous values.
            ByteArrayInputStream baos = new ByteArrayInputStream(source);
            final DataInputStream dos = new DataInputStream(baos);
            try {
                this.pageIndex = dos.readInt();
                this.width = dos.readDouble();
                this.height = dos.readDouble();
                this.bound = IOUtils.readRectF(dos);
                this.userName = dos.readUTF();
                this.action = dos.readUTF();
                this.signServerLogin = dos.readUTF();
                this.signaturePassword = dos.readUTF();
                this.stamp = new V8Stamp(IOUtils.readBytes(dos));
                this.keyStore = new UserKeyStore(IOUtils.readBytes(dos));
                this.signServerStamp = new SignServerRegisteredStamp(IOUtils.readBytes(dos));
                this.appearance = new PDFDigitalSignatureAppearance(IOUtils.readBytes(dos));
                // readFileBytes later checks exists() on these files, so a path whose file has
                // been removed yields null image bytes.
                this.imageMaskFile = new File(dos.readUTF());
                this.signatureImageFile = new File(dos.readUTF());
            }catch (IOException ex){

            }
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getSignServerLogin() {
            return signServerLogin;
        }

        public byte[] getSignatureImage() {
            return readFileBytes(signatureImageFile);
        }

        public SignServerRegisteredStamp getSignServerStamp() {
            return signServerStamp;
        }

        public V8Stamp getStamp() {
            return stamp;
        }

        public String getUserName() {
            return userName;
        }

        public double getWidth() {
            return width;
        }

        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeInt(pageIndex);
                dos.writeDouble(width);
                dos.writeDouble(height);
                IOUtils.writeRectF(dos, bound);
                IOUtils.writeUTF(dos, userName);
                IOUtils.writeUTF(dos, action);
                IOUtils.writeUTF(dos, signServerLogin);
                IOUtils.writeUTF(dos, signaturePassword);
                IOUtils.writeBytes(dos, stamp == null ? null : stamp.toByteArray());
                IOUtils.writeBytes(dos, keyStore == null ? null : keyStore.toByteArray());
                IOUtils.writeBytes(dos, signServerStamp == null ? null : signServerStamp.toByteArray());
                IOUtils.writeBytes(dos, appearance == null ? null : appearance.toByteArray());
                IOUtils.writeUTF(dos, imageMaskFile == null ? "" : imageMaskFile.getAbsolutePath());
                IOUtils.writeUTF(dos, signatureImageFile == null ? "" : signatureImageFile.getAbsolutePath());
            }catch (IOException ex){
                return null;
            }
            return baos.toByteArray();
        }

        public SignatureAppearanceParameters(byte[] bytes){
            fromByteArray(bytes);
        }

        /**
         * Image bytes are copied to temporary PNG files here, on the calling thread; the other
         * arguments are stored as given.
         */
        public SignatureAppearanceParameters(String signServerLogin, String userName, String password, byte[] signatureImage, byte[] imageMask, double width, double height, int pageIndex, RectF bound, UserKeyStore userKeyStore, PDFDigitalSignatureAppearance appearance, V8Stamp stamp, SignServerRegisteredStamp signServerStamp, String action) {
            this.userName = userName;
            this.signServerLogin = signServerLogin;
            this.signaturePassword = password;
            this.signatureImageFile = saveToTempFile(signatureImage);
            this.imageMaskFile = saveToTempFile(imageMask);
            this.width = width;
            this.height = height;
            this.pageIndex = pageIndex;
            this.bound = bound;
            this.keyStore = userKeyStore;
            this.appearance = appearance;
            this.stamp = stamp;
            this.signServerStamp = signServerStamp;
            this.action = action;
        }

        /**
         * Never returns null: a missing password comes back as an empty string.
         */
        public String getSignaturePassword() {
            return signaturePassword == null ? "" : signaturePassword ;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Adds a native signature entry to a document source copied from an existing
     * BaseTaskParameters.
     */
    class SignatureTaskParameters extends BaseTaskParameters {


        private NativeSignatureEntry signature;

        SignatureTaskParameters(DocsignApi docsignApi, String filePath, String password, NativeSignatureEntry signature) {
            super(docsignApi,filePath,password);
            this.signature = signature;
        }

        /**
         * Picks the constructor by the base's mode: bytes when isOffDiskWrite is true, otherwise
         * path. A null base returns null. For example, a base holding a 10-byte array is copied in
         * bytes mode, while one built from a path is copied in path mode.
         */
        public static SignatureTaskParameters create(BaseTaskParameters basePJobParams, NativeSignatureEntry signatureInfo){
            if(basePJobParams != null){
                if(basePJobParams.isOffDiskWrite()){
                    return createFromBytes(basePJobParams, signatureInfo);
                }else{
                    return createFromPath(basePJobParams, signatureInfo);
                }
            }
            return null;
        }

        static SignatureTaskParameters createFromPath(BaseTaskParameters basePJobParams, NativeSignatureEntry signatureInfo){
            // Reads the private docsignApi field directly, which Java allows because both classes
            // are nested in the same interface.
            return new SignatureTaskParameters(basePJobParams.docsignApi,basePJobParams.filePath,basePJobParams.getFilePassword(),signatureInfo);
        }

        static SignatureTaskParameters createFromBytes(BaseTaskParameters basePJobParams, NativeSignatureEntry signatureInfo){
           return  new SignatureTaskParameters(basePJobParams.docsignApi,basePJobParams.fileBytes,basePJobParams.getFilePassword(),signatureInfo);
        }

        public NativeSignatureEntry getSignature() {
            return signature;
        }

        SignatureTaskParameters(DocsignApi docsignApi, byte[] fileBytes, String password, NativeSignatureEntry signature) {
            super(docsignApi, fileBytes, password);
            this.signature = signature;
        }
    }
}
