/* Stand-in for the PDF writer and signer of libdocsign_sdk (com.evtania.app.docsign.jni.DocsignApi):
 * each native hands its arguments to nativelib.DocsignPdf, which does the work with Apache PDFBox. */
#define SHIM_NO_ONLOAD
#include "shim.h"

#define PDF "nativelib/DocsignPdf"
#define STR "Ljava/lang/String;"
#define STAMP_RESULT "Lcom/evtania/app/docsign/params/NativeStampOpResult;"
#define SIGN_RESULT "Lcom/evtania/app/docsign/params/NativeSignatureOpResult;"
#define FN(name) Java_com_evtania_app_docsign_jni_DocsignApi_##name

JNIEXPORT jlong JNICALL FN(nativeOpenWriter)(JNIEnv *env, jclass c, jstring path, jbyteArray data, jstring pwd) {
    return shim_long(env, PDF, "openWriter", "(" STR "[B" STR ")J", path, data, pwd);
}

JNIEXPORT void JNICALL FN(nativeCloseWriter)(JNIEnv *env, jclass c, jlong writer) {
    shim_void(env, PDF, "closeWriter", "(J)V", writer);
}

JNIEXPORT jobjectArray JNICALL FN(nativeLoadStamps)(JNIEnv *env, jclass c, jstring path, jbyteArray data) {
    return (jobjectArray) shim_object(env, PDF, "loadStamps", "(" STR "[B)[[B", path, data);
}

JNIEXPORT jobjectArray JNICALL FN(nativeLoadSignatures)(JNIEnv *env, jclass c, jstring path, jbyteArray data, jboolean img) {
    return (jobjectArray) shim_object(env, PDF, "loadSignatures", "(" STR "[BZ)[Ljava/lang/Object;", path, data, img);
}

JNIEXPORT jobject JNICALL FN(nativeAddStamp)(JNIEnv *env, jclass c, jstring pdf, jstring imagePath, jbyteArray imageBytes,
        jstring imageId, jbyteArray stampData, jint page, jint x, jint y, jint w, jint h, jstring licensed, jstring sdk) {
    return shim_object(env, PDF, "addStamp", "(" STR STR "[B" STR "[BIIIII" STR STR ")" STAMP_RESULT,
                       pdf, imagePath, imageBytes, imageId, stampData, page, x, y, w, h, licensed, sdk);
}

JNIEXPORT jobject JNICALL FN(nativeDeleteStamp)(JNIEnv *env, jclass c, jstring pdf, jstring stampId, jint page) {
    return shim_object(env, PDF, "deleteStamp", "(" STR STR "I)" STAMP_RESULT, pdf, stampId, page);
}

JNIEXPORT jobject JNICALL FN(nativeUpdateStamp)(JNIEnv *env, jclass c, jstring pdf, jstring stampId, jbyteArray content, jint page) {
    return shim_object(env, PDF, "updateStamp", "(" STR STR "[BI)" STAMP_RESULT, pdf, stampId, content, page);
}

JNIEXPORT jstring JNICALL FN(nativeMarkupText)(JNIEnv *env, jclass c, jstring path, jbyteArray data, jint page,
        jfloatArray rects, jstring type) {
    return (jstring) shim_object(env, PDF, "markupText", "(" STR "[BI[F" STR ")" STR, path, data, page, rects, type);
}

JNIEXPORT jobject JNICALL FN(nativeSign)(JNIEnv *env, jclass c, jstring pdf, jstring cacheDir, jstring user,
        jbyteArray image, jbyteArray mask, jdouble width, jdouble height, jint page, jfloatArray bound,
        jstring keystore, jstring keystoreType, jstring commonName, jstring password, jstring certFile,
        jstring keyFile, jstring title, jstring licensed, jstring sdk) {
    return shim_object(env, PDF, "sign", "(" STR STR STR "[B[BDDI[F" STR STR STR STR STR STR STR STR STR ")" SIGN_RESULT,
                       pdf, cacheDir, user, image, mask, width, height, page, bound, keystore, keystoreType,
                       commonName, password, certFile, keyFile, title, licensed, sdk);
}
