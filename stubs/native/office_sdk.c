/* Stand-in for libofficesdk: the SDK's network stack, its native-held application context, the
 * file-descriptor reader and the RC4 string codec. The work is done by nativelib.OfficeSdk. */
#include "shim.h"

#define OFFICE "nativelib/OfficeSdk"
#define STR "Ljava/lang/String;"
#define MAP "Ljava/util/Map;"
#define OBJ "Ljava/lang/Object;"

JNIEXPORT void JNICALL Java_com_evtania_app_utils_NativesHelper_loadNetTools(JNIEnv *env, jclass c) {
    shim_void(env, OFFICE, "loadNetTools", "()V");
}

JNIEXPORT void JNICALL Java_com_evtania_app_utils_NativesHelper_unloadNetTools(JNIEnv *env, jclass c) {
    shim_void(env, OFFICE, "unloadNetTools", "()V");
}

JNIEXPORT void JNICALL Java_com_evtania_app_utils_NativesHelper_cancelAnyNetworkOps(JNIEnv *env, jclass c) {
    shim_void(env, OFFICE, "cancelAnyNetworkOps", "()V");
}

JNIEXPORT jlong JNICALL Java_com_evtania_app_utils_ContextUtils_00024NativeContext_initContextInternal(
        JNIEnv *env, jclass c, jobject context) {
    return shim_long(env, OFFICE, "initContext", "(" OBJ ")J", context);
}

JNIEXPORT jobject JNICALL Java_com_evtania_app_utils_ContextUtils_00024NativeContext_getApplicationContextInternal(
        JNIEnv *env, jclass c, jlong ptr) {
    return shim_object(env, OFFICE, "getContext", "(J)" OBJ, ptr);
}

JNIEXPORT void JNICALL Java_com_evtania_app_utils_ContextUtils_00024NativeContext_destroyContextInternal(
        JNIEnv *env, jclass c, jlong ptr) {
    shim_void(env, OFFICE, "destroyContext", "(J)V", ptr);
}

JNIEXPORT void JNICALL Java_com_evtania_app_base_view_loading_FileDownloadTask_downloadFile(
        JNIEnv *env, jobject task, jstring url, jstring saveTo, jobject headers, jobject queries, jobject callback) {
    shim_void(env, OFFICE, "downloadFile", "(" STR STR MAP MAP OBJ ")V", url, saveTo, headers, queries, callback);
}

JNIEXPORT void JNICALL Java_com_evtania_app_base_view_loading_FileUploadTask_uploadFile(
        JNIEnv *env, jobject task, jstring url, jstring formId, jstring formKey, jstring fileName, jstring path,
        jobject headers, jobject fields, jobject callback) {
    shim_void(env, OFFICE, "uploadFile", "(" STR STR STR STR STR MAP MAP OBJ ")V",
              url, formId, formKey, fileName, path, headers, fields, callback);
}

JNIEXPORT jbyteArray JNICALL Java_com_evtania_app_base_data_NativeFileStream_read(JNIEnv *env, jclass c, jint fd, jint n) {
    return (jbyteArray) shim_object(env, OFFICE, "read", "(IIZ)[B", fd, n, JNI_FALSE);
}

JNIEXPORT jbyteArray JNICALL Java_com_evtania_app_base_data_NativeFileStream_readFully(JNIEnv *env, jclass c, jint fd, jint n) {
    return (jbyteArray) shim_object(env, OFFICE, "read", "(IIZ)[B", fd, n, JNI_TRUE);
}

JNIEXPORT jint JNICALL Java_com_evtania_app_base_data_NativeFileStream_getAvailableBytes(JNIEnv *env, jclass c, jint fd) {
    return shim_int(env, OFFICE, "available", "(I)I", fd);
}

JNIEXPORT jstring JNICALL Java_com_evtania_app_utils_RC4_decodeInternal(JNIEnv *env, jobject rc4, jstring data, jstring key) {
    return (jstring) shim_object(env, OFFICE, "rc4", "(" STR STR ")" STR, data, key);
}

JNIEXPORT jstring JNICALL Java_com_evtania_app_utils_RC4_encodeInternal(JNIEnv *env, jobject rc4, jstring data, jstring key) {
    return (jstring) shim_object(env, OFFICE, "rc4", "(" STR STR ")" STR, data, key);
}
