/* Stand-in for the PDF page renderer of libdocsign_sdk (com.evtania.app.jni.PDFRenderSDK): each
 * native hands its arguments to nativelib.PdfRender, which does the work with Apache PDFBox. */
#define SHIM_NO_ONLOAD
#include "shim.h"

#define RENDER "nativelib/PdfRender"
#define STR "Ljava/lang/String;"
#define OBJS "[Ljava/lang/Object;"
#define FN(name) Java_com_evtania_app_jni_PDFRenderSDK_##name

JNIEXPORT jlong JNICALL FN(nativeOpenDocument)(JNIEnv *env, jclass c, jobject fd, jstring pwd) {
    return shim_long(env, RENDER, "openDocument", "(Ljava/io/FileDescriptor;" STR ")J", fd, pwd);
}

JNIEXPORT jlong JNICALL FN(nativeOpenMemDocument)(JNIEnv *env, jclass c, jbyteArray data, jstring pwd) {
    return shim_long(env, RENDER, "openMemDocument", "([B" STR ")J", data, pwd);
}

JNIEXPORT jint JNICALL FN(nativeGetPageCount)(JNIEnv *env, jclass c, jlong doc) {
    return shim_int(env, RENDER, "getPageCount", "(J)I", doc);
}

JNIEXPORT jintArray JNICALL FN(nativeGetPageSize)(JNIEnv *env, jclass c, jlong doc, jint page) {
    return (jintArray) shim_object(env, RENDER, "getPageSize", "(JI)[I", doc, page);
}

JNIEXPORT jlong JNICALL FN(nativeLoadPage)(JNIEnv *env, jclass c, jlong doc, jint page) {
    return shim_long(env, RENDER, "loadPage", "(JI)J", doc, page);
}

JNIEXPORT jintArray JNICALL FN(nativeRenderPage)(JNIEnv *env, jclass c, jlong doc, jint page, jint w, jint h,
        jint sx, jint sy, jint sizeX, jint sizeY, jboolean annot) {
    return (jintArray) shim_object(env, RENDER, "renderPage", "(JIIIIIIIZ)[I",
                                   doc, page, w, h, sx, sy, sizeX, sizeY, annot);
}

JNIEXPORT jobjectArray JNICALL FN(nativeGetPageLinks)(JNIEnv *env, jclass c, jlong doc, jint page) {
    return (jobjectArray) shim_object(env, RENDER, "getPageLinks", "(JI)" OBJS, doc, page);
}

JNIEXPORT jobjectArray JNICALL FN(nativeGetBookmarks)(JNIEnv *env, jclass c, jlong doc) {
    return (jobjectArray) shim_object(env, RENDER, "getBookmarks", "(J)" OBJS, doc);
}

JNIEXPORT jint JNICALL FN(nativeCountChars)(JNIEnv *env, jclass c, jlong doc, jint page) {
    return shim_int(env, RENDER, "countChars", "(JI)I", doc, page);
}

JNIEXPORT jfloatArray JNICALL FN(nativeGetCharBox)(JNIEnv *env, jclass c, jlong doc, jint page, jint index) {
    return (jfloatArray) shim_object(env, RENDER, "getCharBox", "(JII)[F", doc, page, index);
}

JNIEXPORT jstring JNICALL FN(nativeGetBoundedText)(JNIEnv *env, jclass c, jlong doc, jint page,
        jfloat l, jfloat t, jfloat r, jfloat b) {
    return (jstring) shim_object(env, RENDER, "getBoundedText", "(JIFFFF)" STR, doc, page,
                                 (double) l, (double) t, (double) r, (double) b);
}

JNIEXPORT void JNICALL FN(nativeCloseDocument)(JNIEnv *env, jclass c, jlong doc) {
    shim_void(env, RENDER, "closeDocument", "(J)V", doc);
}
