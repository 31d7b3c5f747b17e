/* Stand-in for libwnsnetwork (the native WNS connection behind ConnectionImpl, protocol 2):
   every call answers false / does nothing, so the WNS code uses its Java transport. */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_wns_network_ConnectionImpl_##name
F(void, native_1setup)(JNIEnv *e, jobject o, jobject w, jint type, jint retry) {}
F(void, native_1finalize)(JNIEnv *e, jobject o) {}
F(void, native_1init)(JNIEnv *e, jclass c) {}
F(jboolean, PostMessage)(JNIEnv *e, jobject o, jint t, jint ref, jint arg) { return JNI_FALSE; }
F(jboolean, start)(JNIEnv *e, jobject o) { return JNI_FALSE; }
F(jboolean, stop)(JNIEnv *e, jobject o) { return JNI_FALSE; }
F(void, wakeUp)(JNIEnv *e, jobject o) {}
F(jboolean, connect)(JNIEnv *e, jobject o, jstring ip, jint port, jstring lip, jint lport, jint timeout, jint flags) { return JNI_FALSE; }
F(jboolean, disconnect)(JNIEnv *e, jobject o) { return JNI_FALSE; }
F(jboolean, SendData)(JNIEnv *e, jobject o, jbyteArray d, jint b, jint end, jint flags) { return JNI_FALSE; }
F(void, removeSendData)(JNIEnv *e, jobject o, jint rid) {}
F(void, removeAllSendData)(JNIEnv *e, jobject o) {}
F(jboolean, isSendDone)(JNIEnv *e, jobject o, jint rid) { return JNI_FALSE; }
F(jboolean, isRunning)(JNIEnv *e, jobject o) { return JNI_FALSE; }
