/* Stand-in for the document SDK's native libraries (office_sdk, docsign_sdk, docsign_cdata):
 * each JNI entry point hands its arguments to a static method of the Java replacement in
 * stubs/nativelib, which does the work. Built for the machine's own arch by the pom. */
#include <jni.h>
#include <stdarg.h>

/* Finds the static method, or returns NULL with the Java exception pending. */
static jmethodID shim_find(JNIEnv *env, const char *cls, const char *name, const char *sig, jclass *out) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return NULL;
    }
    *out = c;
    return (*env)->GetStaticMethodID(env, c, name, sig);
}

static void shim_void(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = shim_find(env, cls, name, sig, &c);
    if (m == NULL) return;
    va_list a; va_start(a, sig); (*env)->CallStaticVoidMethodV(env, c, m, a); va_end(a);
}

static jobject shim_object(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = shim_find(env, cls, name, sig, &c);
    if (m == NULL) return NULL;
    va_list a; va_start(a, sig); jobject r = (*env)->CallStaticObjectMethodV(env, c, m, a); va_end(a);
    return r;
}

static jlong shim_long(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = shim_find(env, cls, name, sig, &c);
    if (m == NULL) return 0;
    va_list a; va_start(a, sig); jlong r = (*env)->CallStaticLongMethodV(env, c, m, a); va_end(a);
    return r;
}

static jint shim_int(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c; jmethodID m = shim_find(env, cls, name, sig, &c);
    if (m == NULL) return 0;
    va_list a; va_start(a, sig); jint r = (*env)->CallStaticIntMethodV(env, c, m, a); va_end(a);
    return r;
}

/* A library made of several files defines SHIM_NO_ONLOAD in all but one of them. */
#ifndef SHIM_NO_ONLOAD
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
#endif
