/* Stand-in for the native game engine libBully: prints each call the game's Java side makes
   through Java's System.out; PreLoadGame reports success. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[8192];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys, (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayText(JNIEnv *env, const char *call, jint id, jstring text)
{
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	if (id < 0)
		say(env, "engine %s(%s)", call, chars);
	else
		say(env, "engine %s(%d, %s)", call, id, chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT jboolean JNICALL Java_com_zenvolor_bully_bully_PreLoadGame(JNIEnv *env, jobject self)
{
	say(env, "engine PreLoadGame()");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_main(JNIEnv *env, jobject self)
{
	say(env, "engine main()");
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_InviteMessage(JNIEnv *env, jobject self, jstring message)
{
	sayText(env, "InviteMessage", -1, message);
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_SetDeviceToken(JNIEnv *env, jobject self, jstring token)
{
	sayText(env, "SetDeviceToken", -1, token);
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_textChanged(JNIEnv *env, jobject self, jint id, jstring text)
{
	sayText(env, "textChanged", id, text);
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_UploadAvatar(JNIEnv *env, jobject self, jbyteArray pixels, jint width, jint height)
{
	say(env, "engine UploadAvatar(%d bytes, %d, %d)", (int)(*env)->GetArrayLength(env, pixels), width, height);
}

JNIEXPORT void JNICALL Java_com_zenvolor_bully_bully_setCurrentScreenSize(JNIEnv *env, jobject self, jint width, jint height)
{
	say(env, "engine setCurrentScreenSize(%d, %d)", width, height);
}
