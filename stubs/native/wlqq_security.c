/*
 * Stand-in for the app's native key library (wlqq_security), which can't be had. It gives
 * DESUtils.getKey one fixed development key of 16 hex digits, the same on every device: keys and
 * configs encrypted with the real library don't open with it.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_solnorix_encrypt_DESUtils_getKey(JNIEnv *env, jclass clazz, jobject context)
{
    return (*env)->NewStringUTF(env, "3A7F1C5E9B2D4068");
}
