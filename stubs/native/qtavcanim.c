/* Stand-in for libqtavcanim (AVCDecoder's H.264 animation decoder): no decoder, no frames (0). */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_qt_base_colorfulanimlib_AVCDecoder_##name
F(jint, native_1create)(JNIEnv *e, jobject o, jint size, jint delay, jobject decoder) { return 0; }
F(jint, native_1decode)(JNIEnv *e, jobject o, jbyteArray d, jint len, jint off, jobject buf) { return 0; }
F(void, native_1destroy)(JNIEnv *e, jobject o) {}
