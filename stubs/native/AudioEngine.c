/* Stand-in for libAudioEngine (the live-room voice engine behind com.qq.qtx.jni.NativeMethodJNI):
   no audio device; every call is accepted and answers 0. */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_##name
F(jint, SetUserID)(JNIEnv *e, jclass c, jlong uid) { return 0; }
F(jint, SetAnchorID)(JNIEnv *e, jclass c, jlong aid) { return 0; }
F(jint, SetJitterSinkCallback)(JNIEnv *e, jclass c, jobject o) { return 0; }
F(jint, SetJitterDelay)(JNIEnv *e, jclass c, jint mn, jint mx, jint target) { return 0; }
F(jint, SetLiveMode)(JNIEnv *e, jclass c) { return 0; }
F(jint, SetAudioFormat)(JNIEnv *e, jclass c, jint codec, jint channel, jboolean file) { return 0; }
F(jint, SetCodec)(JNIEnv *e, jclass c, jint codec, jboolean set) { return 0; }
F(void, InitEngine)(JNIEnv *e, jclass c) {}
F(void, Start2)(JNIEnv *e, jclass c) {}
F(void, LoadModule)(JNIEnv *e, jclass c) {}
F(jint, Invoke)(JNIEnv *e, jclass c, jint api, jint ch, jint len, jintArray param) { return 0; }
F(void, EnableSpeaker)(JNIEnv *e, jclass c, jboolean b) {}
F(void, EnableAGC)(JNIEnv *e, jclass c, jboolean b) {}
F(void, EnableAEC)(JNIEnv *e, jclass c, jboolean b) {}
F(void, EnableVAD)(JNIEnv *e, jclass c, jboolean b) {}
F(void, EnableNS)(JNIEnv *e, jclass c, jboolean b) {}
F(jint, ReceiveNetPacket)(JNIEnv *e, jclass c, jbyteArray d, jint len, jlong ssrc, jlong ts, jshort seq, jint tag) { return 0; }
