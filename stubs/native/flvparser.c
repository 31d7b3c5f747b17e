/* Stand-in for libflvparser (FLVStreamParser's FLV tag reader): parses nothing; the type call
   answers -2 (not enough data yet) so the caller waits instead of looping, the others 0 (failed). */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_qt_base_video_FLVStreamParser_##name
F(jint, native_1parse_1flv_1type)(JNIEnv *e, jclass c, jbyteArray b, jint off, jint n) { return -2; }
F(jint, native_1parse_1flv_1meta)(JNIEnv *e, jclass c, jbyteArray b, jint off, jobject meta) { return 0; }
F(jint, native_1parse_1flv_1frame)(JNIEnv *e, jclass c, jbyteArray b, jint off, jobject frame) { return 0; }
