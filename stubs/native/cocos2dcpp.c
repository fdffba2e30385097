/*
 * Stand-in for the game's native library libcocos2dcpp (the cocos2d-x game itself is not in this
 * repository): it receives IAPJni's callbacks and prints them through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_game_test_IAPJni_rechargeCallback(JNIEnv *env, jclass cls, jint type,
		jboolean result)
{
	char text[64];
	snprintf(text, sizeof text, "rechargeCallback %d %s", (int) type, result ? "true" : "false");
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_game_test_IAPJni_exitCallback(JNIEnv *env, jclass cls, jboolean result)
{
	say(env, result ? "exitCallback true" : "exitCallback false");
}
