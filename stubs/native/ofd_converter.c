/* Stand-in for the OFD page-drawing natives of libdocsign_sdk (OfdFileConverterDeprecated's
 * private natives): each one hands the converter and its arguments to a static method of
 * nativelib.OfdPdfWriter, which draws the pages into a PDF. Linked into libdocsign_sdk beside
 * docsign_sdk.c, so it has its own forwarding helpers (shim.h defines JNI_OnLoad once). */
#include <jni.h>
#include <stdarg.h>

#define WRITER "nativelib/OfdPdfWriter"
#define FN(name) Java_com_evtania_app_ofd_OfdFileConverterDeprecated_##name
#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"

static jmethodID ofd_find(JNIEnv *env, const char *name, const char *sig, jclass *out) {
    jclass c = (*env)->FindClass(env, WRITER);
    if (c == NULL) return NULL;
    *out = c;
    return (*env)->GetStaticMethodID(env, c, name, sig);
}

static void ofd_void(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = ofd_find(env, name, sig, &c);
    if (m == NULL) return;
    va_list a; va_start(a, sig); (*env)->CallStaticVoidMethodV(env, c, m, a); va_end(a);
}

static jlong ofd_long(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = ofd_find(env, name, sig, &c);
    if (m == NULL) return 0;
    va_list a; va_start(a, sig); jlong r = (*env)->CallStaticLongMethodV(env, c, m, a); va_end(a);
    return r;
}

static jboolean ofd_bool(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = ofd_find(env, name, sig, &c);
    if (m == NULL) return JNI_FALSE;
    va_list a; va_start(a, sig); jboolean r = (*env)->CallStaticBooleanMethodV(env, c, m, a); va_end(a);
    return r;
}

JNIEXPORT jlong JNICALL FN(createContextInternal)(JNIEnv *env, jobject self, jstring path, jstring sig) {
    return ofd_long(env, "createContext", "(" OBJ STR STR ")J", self, path, sig);
}

JNIEXPORT jlong JNICALL FN(createSubContextInternal)(JNIEnv *env, jobject self, jstring path, jstring sig, jint batch) {
    return ofd_long(env, "createSubContext", "(" OBJ STR STR "I)J", self, path, sig, batch);
}

JNIEXPORT jboolean JNICALL FN(isDocumentReadyInternal)(JNIEnv *env, jobject self) {
    return ofd_bool(env, "isSubContextReady", "(" OBJ "I)Z", self, (jint) 0);
}

JNIEXPORT jboolean JNICALL FN(isSubContextReadyInternal)(JNIEnv *env, jobject self, jint batch) {
    return ofd_bool(env, "isSubContextReady", "(" OBJ "I)Z", self, batch);
}

JNIEXPORT void JNICALL FN(createFallbackFontInternal)(JNIEnv *env, jobject self, jint batch, jlong ptr,
        jstring file, jstring name, jstring family) {
    ofd_void(env, "createFallbackFont", "(" OBJ "I" STR ")V", self, batch, file);
}

JNIEXPORT void JNICALL FN(createFontInternal)(JNIEnv *env, jobject self, jint batch, jlong ptr, jint fontId,
        jstring file, jstring name, jstring family, jboolean bold, jboolean italic, jboolean serif,
        jboolean symbol, jboolean fixedWidth) {
    ofd_void(env, "createFont", "(" OBJ "II" STR ")V", self, batch, fontId, file);
}

JNIEXPORT void JNICALL FN(beginPageContextInternal)(JNIEnv *env, jobject self, jint batch, jlong ptr,
        jint page, jdouble width, jdouble height) {
    ofd_void(env, "beginPage", "(" OBJ "IIDD)V", self, batch, page, width, height);
}

JNIEXPORT void JNICALL FN(finishPageContextInternal)(JNIEnv *env, jobject self, jint batch, jint page) {
    ofd_void(env, "finishPage", "(" OBJ "II)V", self, batch, page);
}

JNIEXPORT void JNICALL FN(createPathInternal)(JNIEnv *env, jobject self, jint batch, jint page,
        jobjectArray seq, jdouble strokeWidth, jdoubleArray rgba, jint join, jint cap, jboolean stroke,
        jboolean fill, jboolean evenOdd) {
    ofd_void(env, "createPath", "(" OBJ "II[[DD[DIIZZZ)V", self, batch, page, seq, strokeWidth, rgba,
             join, cap, stroke, fill, evenOdd);
}

JNIEXPORT void JNICALL FN(createImageInternal)(JNIEnv *env, jobject self, jint batch, jint page, jint resId,
        jbyteArray png, jbyteArray alpha, jdouble x, jdouble y, jdouble w, jdouble h) {
    ofd_void(env, "createImage", "(" OBJ "III[BDDDD)V", self, batch, page, resId, png, x, y, w, h);
}

JNIEXPORT void JNICALL FN(appendTextInternal)(JNIEnv *env, jobject self, jint batch, jint page,
        jobjectArray codes, jobjectArray offsets, jobjectArray chars, jint fontId, jdoubleArray rgba, jfloat size) {
    ofd_void(env, "appendText", "(" OBJ "II[[D[" STR "I[DF)V", self, batch, page, offsets, chars, fontId,
             rgba, (jdouble) size);
}

JNIEXPORT void JNICALL FN(saveInternal)(JNIEnv *env, jobject self) {
    ofd_void(env, "save", "(" OBJ ")V", self);
}

JNIEXPORT void JNICALL FN(destroyContextInternal)(JNIEnv *env, jobject self) {
    ofd_void(env, "destroy", "(" OBJ ")V", self);
}
