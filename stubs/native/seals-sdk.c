/* Stand-in for libseals-sdk (SealsJNI's seal/overlay engine). It takes the plain "show" command
   only: {"serial_number", "task": {"cmd": "show", "lifetime": {"timeout": ms}, "seal": {"container",
   "controls": [{"type", "data": {"text", "color", "size", "url", "customjson", "ext_type",
   "ext_data", "key"}}]}}}, read with the program's own org.json through JNI. The seal fills its container
   (SealsJNI.getViewXYWH -> setXYWH) and is handed to SealsJNI.addSeal on the main thread (startTimer
   -> onTimer); it goes (removeSeal) at its timeout or on closeSeal. A control's "key" is bound
   (SealsJNI.bindKeys); onValueChange of a bound key puts the value in place of those controls' text
   (a new control each) and hands a shown seal back (updateSeal). uninit frees every seal (SealsManager
   makes a new SealsJNI after it). Every other command is refused (false); no actions. Strings default
   to "" (a text's colour to #ffffff, its size to 14), numbers to 0. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_sealsplatformteam_cppsdk_SealsJNI_##name
#define MAXC 8
#define MAXS 32

typedef struct { jint x, y, w, h, z; } Xywh;
typedef struct { char *type, *text, *color, *url, *custom, *extType, *extData, *key; jint size; jlong serial; Xywh xywh; } Control;
typedef struct { jint id; char *container; Xywh xywh; int n; Control *controls[MAXC]; int shown, added; long long until; } Seal;

static Seal *seals[MAXS];
static jint nextId = 1;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static char *dup_or(JNIEnv *e, jstring s, const char *or) {
    const char *c = s ? (*e)->GetStringUTFChars(e, s, 0) : 0;
    char *d = strdup(c && *c ? c : or);
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
    return d;
}

static jobject opt(JNIEnv *e, jobject o, const char *method, const char *sig, const char *key) {
    if (!o) return 0;
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), method, sig);
    jstring k = (*e)->NewStringUTF(e, key);
    return (*e)->CallObjectMethod(e, o, m, k);
}
#define OBJ(o, k) opt(e, o, "optJSONObject", "(Ljava/lang/String;)Lorg/json/JSONObject;", k)
#define STR(o, k, d) dup_or(e, (jstring) opt(e, o, "optString", "(Ljava/lang/String;)Ljava/lang/String;", k), d)

static jlong optLong(JNIEnv *e, jobject o, const char *key) {
    if (!o) return 0;
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "optLong", "(Ljava/lang/String;)J");
    return (*e)->CallLongMethod(e, o, m, (*e)->NewStringUTF(e, key));
}

static void free_seal(Seal *s) {
    for (int i = 0; i < s->n; i++) {
        Control *c = s->controls[i];
        free(c->type); free(c->text); free(c->color); free(c->url); free(c->custom); free(c->extType); free(c->extData); free(c->key); free(c);
    }
    free(s->container);
    free(s);
}

static jmethodID method(JNIEnv *e, jobject o, const char *name, const char *sig) {
    return (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
}

F(jboolean, addCommand)(JNIEnv *e, jobject o, jbyteArray b) {
    jsize len = (*e)->GetArrayLength(e, b);
    char *text = calloc(len + 1, 1);
    (*e)->GetByteArrayRegion(e, b, 0, len, (jbyte *) text);
    jclass jc = (*e)->FindClass(e, "org/json/JSONObject");
    jobject cmd = (*e)->NewObject(e, jc, (*e)->GetMethodID(e, jc, "<init>", "(Ljava/lang/String;)V"), (*e)->NewStringUTF(e, text));
    free(text);
    if ((*e)->ExceptionCheck(e)) {
        (*e)->ExceptionClear(e);
        return JNI_FALSE;
    }
    jobject task = OBJ(cmd, "task"), seal = OBJ(task, "seal");
    char *what = STR(task, "cmd", "");
    int show = strcmp(what, "show") == 0 && seal;
    free(what);
    if (!show) return JNI_FALSE;

    Seal *s = calloc(1, sizeof(Seal));
    s->container = STR(seal, "container", "");
    jlong timeout = optLong(e, OBJ(task, "lifetime"), "timeout");
    s->until = timeout > 0 ? now_ms() + timeout : 0;
    jobject controls = opt(e, seal, "optJSONArray", "(Ljava/lang/String;)Lorg/json/JSONArray;", "controls");
    jint count = controls ? (*e)->CallIntMethod(e, controls, method(e, controls, "length", "()I")) : 0;
    jmethodID at = controls ? method(e, controls, "optJSONObject", "(I)Lorg/json/JSONObject;") : 0;
    for (jint i = 0; i < count && s->n < MAXC; i++) {
        jobject item = (*e)->CallObjectMethod(e, controls, at, i), data = OBJ(item, "data");
        Control *c = calloc(1, sizeof(Control));
        c->type = STR(item, "type", "");
        c->text = STR(data, "text", "");
        c->color = STR(data, "color", "#ffffff");
        c->url = STR(data, "url", "");
        c->custom = STR(data, "customjson", "");
        c->extType = STR(data, "ext_type", "");
        c->extData = STR(data, "ext_data", "");
        c->key = STR(data, "key", "");
        c->size = data ? (jint) optLong(e, data, "size") : 0;
        if (c->size <= 0) c->size = 14;
        c->serial = optLong(e, cmd, "serial_number");
        s->controls[s->n++] = c;
    }

    (*e)->MonitorEnter(e, o);
    int slot = -1;
    for (int i = 0; i < MAXS && slot < 0; i++) if (!seals[i]) slot = i;
    if (slot >= 0) { s->id = nextId++; seals[slot] = s; }
    (*e)->MonitorExit(e, o);
    if (slot < 0) { free_seal(s); return JNI_FALSE; }
    for (int i = 0; i < s->n; i++) {
        if (!*s->controls[i]->key) continue;
        jobjectArray keys = (*e)->NewObjectArray(e, 1, (*e)->FindClass(e, "java/lang/String"), (*e)->NewStringUTF(e, s->controls[i]->key));
        (*e)->CallBooleanMethod(e, o, method(e, o, "bindKeys", "([Ljava/lang/String;)Z"), keys);
    }
    (*e)->CallIntMethod(e, o, method(e, o, "startTimer", "(JZ)I"), (jlong) 0, JNI_TRUE);
    if (s->until) (*e)->CallIntMethod(e, o, method(e, o, "startTimer", "(JZ)I"), timeout, JNI_TRUE);
    return JNI_TRUE;
}

/* On the main thread: shows the seals waiting, takes down those past their time. */
F(void, onTimer)(JNIEnv *e, jobject o, jint id) {
    for (int i = 0; i < MAXS; i++) {
        (*e)->MonitorEnter(e, o);
        Seal *s = seals[i];
        int add = s && !s->shown, gone = s && s->shown && s->until && now_ms() >= s->until;
        if (add) s->shown = 1;
        if (gone) seals[i] = 0;
        (*e)->MonitorExit(e, o);
        if (add) {
            (*e)->CallBooleanMethod(e, o, method(e, o, "getViewXYWH", "(Ljava/lang/String;J)Z"), (*e)->NewStringUTF(e, s->container), (jlong) (intptr_t) &s->xywh);
            s->xywh.x = s->xywh.y = 0; /* the whole container, from its corner */
            for (int j = 0; j < s->n; j++) s->controls[j]->xywh = s->xywh;
            s->added = (*e)->CallBooleanMethod(e, o, method(e, o, "addSeal", "(J)Z"), (jlong) (intptr_t) s);
        }
        if (gone) {
            (*e)->CallBooleanMethod(e, o, method(e, o, "removeSeal", "(I)Z"), s->id);
            free_seal(s);
        }
    }
}

F(void, closeSeal)(JNIEnv *e, jobject o, jint id) {
    Seal *s = 0;
    (*e)->MonitorEnter(e, o);
    for (int i = 0; i < MAXS && !s; i++) if (seals[i] && seals[i]->id == id) { s = seals[i]; seals[i] = 0; }
    (*e)->MonitorExit(e, o);
    if (!s) return;
    if (s->shown) (*e)->CallBooleanMethod(e, o, method(e, o, "removeSeal", "(I)Z"), id);
    free_seal(s);
}

#define SEAL ((Seal *) (intptr_t) n)
#define CTRL ((Control *) (intptr_t) n)
#define XYWH ((Xywh *) (intptr_t) n)
#define S(name, expr) F(jstring, name)(JNIEnv *e, jobject o, jlong n) { return (*e)->NewStringUTF(e, n ? (expr) : ""); }
#define L(name, expr) F(jlong, name)(JNIEnv *e, jobject o, jlong n) { return n ? (expr) : 0; }
#define I(name, expr) F(jint, name)(JNIEnv *e, jobject o, jlong n) { return n ? (expr) : 0; }
S(getSealContainer, SEAL->container) I(getSealId, SEAL->id) L(getSealXYWH, (jlong) (intptr_t) &SEAL->xywh)
F(jlongArray, getSealControls)(JNIEnv *e, jobject o, jlong n) {
    jlongArray a = (*e)->NewLongArray(e, n ? SEAL->n : 0);
    for (int i = 0; n && i < SEAL->n; i++) {
        jlong c = (jlong) (intptr_t) SEAL->controls[i];
        (*e)->SetLongArrayRegion(e, a, i, 1, &c);
    }
    return a;
}
S(getControlType, CTRL->type) L(getControlXYWH, (jlong) (intptr_t) &CTRL->xywh)
S(getColorfulAnimCustomJson, CTRL->custom) L(getColorfulAnimSerialNumber, CTRL->serial) S(getColorfulAnimUrl, CTRL->url)
S(getText, CTRL->text) S(getTextColor, CTRL->color) I(getTextSize, CTRL->size) S(getImageUrl, CTRL->url) S(getWebUrl, CTRL->url)
S(getExtControlData, CTRL->extData) S(getExtControlType, CTRL->extType) L(getImageClick, 0) L(getImageLongClick, 0)
I(getXYWHH, XYWH->h) I(getXYWHW, XYWH->w) I(getXYWHX, XYWH->x) I(getXYWHY, XYWH->y) I(getXYWHZ, XYWH->z)
F(jlong, setXYWH)(JNIEnv *e, jobject o, jlong n, jint x, jint y, jint w, jint h, jint z) {
    if (n) { XYWH->x = x; XYWH->y = y; XYWH->w = w; XYWH->h = h; XYWH->z = z; }
    return n;
}
F(jstring, getDebugInfo)(JNIEnv *e, jobject o, jstring views, jstring containers) { return (*e)->NewStringUTF(e, ""); }
F(jdouble, getSDKVersion)(JNIEnv *e, jclass c) { return 0; }
F(jlong, init)(JNIEnv *e, jobject o, jboolean debug) { return 0; }
F(void, execActions)(JNIEnv *e, jobject o, jlong n) {}
F(void, onContainerChange)(JNIEnv *e, jobject o, jstring name) {}
F(void, onContainerDestroy)(JNIEnv *e, jobject o, jstring name) {}
/* On the main thread: each control bound to name becomes a new control showing value. */
F(void, onValueChange)(JNIEnv *e, jobject o, jstring name, jstring value) {
    char *key = dup_or(e, name, ""), *text = dup_or(e, value, "");
    for (int i = 0; i < MAXS; i++) {
        Seal *s = seals[i];
        Control *old[MAXC];
        int changed = 0;
        for (int j = 0; s && j < s->n; j++) {
            Control *c = s->controls[j];
            if (!*key || strcmp(c->key, key)) continue;
            Control *n = malloc(sizeof(Control));
            *n = *c;
            n->text = strdup(text);
            s->controls[j] = n;
            old[changed++] = c;
        }
        if (changed && s->added) (*e)->CallBooleanMethod(e, o, method(e, o, "updateSeal", "(J)Z"), (jlong) (intptr_t) s);
        for (int j = 0; j < changed; j++) { free(old[j]->text); free(old[j]); }
    }
    free(key);
    free(text);
}
F(jboolean, uninit)(JNIEnv *e, jobject o) {
    for (int i = 0; i < MAXS; i++) if (seals[i]) { free_seal(seals[i]); seals[i] = 0; }
    return JNI_TRUE;
}
