/* Stand-in for libwns_en (OpenSSLNative's ECDH key exchange): no keys are made (null), so the
   anonymous login sends no public key and reads a plain reply. */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_wns_openssl_OpenSSLNative_##name
F(void, native_1init)(JNIEnv *e, jclass c) {}
F(jbyteArray, generatePubKey)(JNIEnv *e, jobject o, jstring peer) { return NULL; }
F(jbyteArray, generatePriKey)(JNIEnv *e, jobject o, jbyteArray peer, jstring s) { return NULL; }
F(void, release)(JNIEnv *e, jobject o) {}
