/* Stand-in for the video SDK's native library (libQualerexVideoSDK_Android): the natives of
 * com.qualerex.cloudroomvideosdk.QualerexVideoSDK that the app calls, with plain bodies (no meeting engine). */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define F(name) Java_com_qualerex_cloudroomvideosdk_QualerexVideoSDK_##name

static int logOpen = 0;
static char addr[256] = "";

JNIEXPORT void JNICALL F(setLogOpen)(JNIEnv *env, jobject self, jboolean open) { logOpen = open; }

JNIEXPORT jstring JNICALL F(GetQualerexVideoSDKVer)(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jstring JNICALL F(serverAddr)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, addr); }

JNIEXPORT void JNICALL F(setServerAddr)(JNIEnv *env, jobject self, jstring a) {
  const char *s = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
  addr[0] = 0;
  if (s) { strncat(addr, s, sizeof(addr) - 1); (*env)->ReleaseStringUTFChars(env, a, s); }
}

JNIEXPORT void JNICALL F(writeLog)(JNIEnv *env, jobject self, jint level, jstring info) {
  if (!logOpen || !info) return;
  const char *s = (*env)->GetStringUTFChars(env, info, NULL);
  fprintf(stderr, "QualerexVideoSDK[%d] %s\n", level, s);
  (*env)->ReleaseStringUTFChars(env, info, s);
}

/* 0 = CRVIDEOSDK_NOERR */
JNIEXPORT jint JNICALL F(init)(JNIEnv *env, jobject self, jobject dat) { return 0; }

JNIEXPORT void JNICALL F(uninit)(JNIEnv *env, jobject self) {}
