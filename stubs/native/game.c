/*
 * Stand-in for the game's native library (its engine and renderer are not rebuilt
 * here): each native that the Java side calls writes one line naming the call and
 * its arguments to stderr and returns 0.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, jint status, jstring arg)
{
	const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
	fprintf(stderr, "%s(%d, %s)\n", name, (int) status, text ? text : "null");
	if (text)
		(*env)->ReleaseStringUTFChars(env, arg, text);
}

JNIEXPORT jint JNICALL
Java_com_daldavel_against_qihoo_JniProxy_rspSessionid(JNIEnv *env, jclass cls, jint status, jstring sessionid)
{
	print_call(env, "rspSessionid", status, sessionid);
	return 0;
}

JNIEXPORT jint JNICALL
Java_com_daldavel_against_qihoo_JniProxy_rspPurchase(JNIEnv *env, jclass cls, jint status, jstring itemId)
{
	print_call(env, "rspPurchase", status, itemId);
	return 0;
}

JNIEXPORT jint JNICALL
Java_com_daldavel_against_qihoo_JniProxy_rspPreResUpdate(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "rspPreResUpdate()\n");
	return 0;
}

JNIEXPORT void JNICALL
Java_com_daldavel_against_qihoo_JniProxy_finish(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "finish()\n");
}
