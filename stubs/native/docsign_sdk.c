/* Stand-in for libdocsign_sdk: the ESP stamp file codec. The work is done by nativelib.DocsignSdk. */
#include "shim.h"

#define DOCSIGN "nativelib/DocsignSdk"
#define STR "Ljava/lang/String;"

JNIEXPORT jbyteArray JNICALL Java_com_evtania_app_docsign_params_NtkoEspFile_createInternal(
        JNIEnv *env, jclass c, jstring serial, jstring issuer, jstring name, jbyteArray image, jstring password) {
    return (jbyteArray) shim_object(env, DOCSIGN, "createEsp", "(" STR STR STR "[B" STR ")[B",
                                    serial, issuer, name, image, password);
}

JNIEXPORT jbyteArray JNICALL Java_com_evtania_app_docsign_params_NtkoEspFile_modInternal(
        JNIEnv *env, jclass c, jstring issuer, jstring name, jbyteArray src, jstring oldPwd, jstring newPwd) {
    return (jbyteArray) shim_object(env, DOCSIGN, "modifyEsp", "(" STR STR "[B" STR STR ")[B",
                                    issuer, name, src, oldPwd, newPwd);
}

JNIEXPORT jobject JNICALL Java_com_evtania_app_docsign_params_NtkoEspFile_decodeInternal(
        JNIEnv *env, jclass c, jbyteArray src, jstring password) {
    return shim_object(env, DOCSIGN, "decodeEsp", "([B" STR ")Lcom/evtania/app/docsign/params/NtkoEspFile;",
                       src, password);
}
