/*
 * Stand-in for the game's C++ side of LyhdCtrl (the game itself is not rebuilt here): the native
 * LyhdCallback hands the string it gets to android.util.Log, tag "LyhdCallback".
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_calmerel_external_LyhdCtrl_LyhdCallback(JNIEnv *env, jclass clazz, jstring str)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "LyhdCallback"), str);
}
