/* Stand-in for libseals-sdk (SealsJNI's seal/overlay engine): holds no seals, takes no commands
   (false), calls nothing back; strings are "", controls an empty array, numbers 0. */
#include <jni.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_sealsplatformteam_cppsdk_SealsJNI_##name
#define S(name) F(jstring, name)(JNIEnv *e, jobject o, jlong n) { return (*e)->NewStringUTF(e, ""); }
#define L(name) F(jlong, name)(JNIEnv *e, jobject o, jlong n) { return 0; }
#define I(name) F(jint, name)(JNIEnv *e, jobject o, jlong n) { return 0; }
F(void, closeSeal)(JNIEnv *e, jobject o, jint id) {}
F(jstring, getDebugInfo)(JNIEnv *e, jobject o, jstring views, jstring containers) { return (*e)->NewStringUTF(e, ""); }
F(jdouble, getSDKVersion)(JNIEnv *e, jclass c) { return 0; }
F(jlong, init)(JNIEnv *e, jobject o, jboolean debug) { return 0; }
F(jboolean, addCommand)(JNIEnv *e, jobject o, jbyteArray b) { return JNI_FALSE; }
F(void, execActions)(JNIEnv *e, jobject o, jlong n) {}
S(getColorfulAnimCustomJson) L(getColorfulAnimSerialNumber) S(getColorfulAnimUrl)
S(getControlType) L(getControlXYWH) S(getExtControlData) S(getExtControlType)
L(getImageClick) L(getImageLongClick) S(getImageUrl) S(getSealContainer)
F(jlongArray, getSealControls)(JNIEnv *e, jobject o, jlong n) { return (*e)->NewLongArray(e, 0); }
I(getSealId) L(getSealXYWH) S(getText) S(getTextColor) I(getTextSize) S(getWebUrl)
I(getXYWHH) I(getXYWHW) I(getXYWHX) I(getXYWHY) I(getXYWHZ)
F(void, onContainerChange)(JNIEnv *e, jobject o, jstring name) {}
F(void, onContainerDestroy)(JNIEnv *e, jobject o, jstring name) {}
F(void, onTimer)(JNIEnv *e, jobject o, jint id) {}
F(void, onValueChange)(JNIEnv *e, jobject o, jstring name, jstring value) {}
F(jlong, setXYWH)(JNIEnv *e, jobject o, jlong n, jint x, jint y, jint w, jint h, jint z) { return 0; }
F(jboolean, uninit)(JNIEnv *e, jobject o) { return JNI_FALSE; }
