/* Stand-in for libnowsync (SyncAlgorithm's audio/video sync): keeps no state, calls no sink
   back, answers 0 everywhere. */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_qt_base_video_SyncAlgorithm_##name
F(jint, native_1setOnLogListener)(JNIEnv *e, jobject o, jobject s) { return 0; }
F(jint, native_1setOnVideosyncAlgorithmListener)(JNIEnv *e, jobject o, jobject s) { return 0; }
F(jint, native_1setOnAudiosyncAlgorithmListener)(JNIEnv *e, jobject o, jobject s) { return 0; }
F(jint, native_1InitVideo)(JNIEnv *e, jobject o, jlong i) { return 0; }
F(jint, native_1ClearVideo)(JNIEnv *e, jobject o) { return 0; }
F(jint, native_1InitAudio)(JNIEnv *e, jobject o, jlong i) { return 0; }
F(jint, native_1ClearAudio)(JNIEnv *e, jobject o) { return 0; }
F(jint, native_1AnchorPause)(JNIEnv *e, jobject o) { return 0; }
F(jint, native_1ShowNextFrame)(JNIEnv *e, jobject o, jlong i, jlong pts) { return 0; }
F(jint, native_1OnVideoDataCome)(JNIEnv *e, jobject o, jboolean key, jlong i, jlong dts, jboolean icpt) { return 0; }
F(jint, native_1OnAudioCallBack)(JNIEnv *e, jobject o, jint ts, jint dur, jint rate, jint ch, jint bps) { return 0; }
F(jint, native_1SyncTimer)(JNIEnv *e, jobject o, jboolean sync) { return 0; }
F(jint, native_1create)(JNIEnv *e, jobject o) { return 0; }
F(jint, native_1release)(JNIEnv *e, jobject o) { return 0; }
F(jint, native_1getAVSyncData)(JNIEnv *e, jobject o, jobject d) { return 0; }
F(jint, native_1getAVInfo)(JNIEnv *e, jobject o, jobject i) { return 0; }
