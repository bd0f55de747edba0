/*
 * 替身：游戏的原生库 libgame.so，只实现 Java 代码调用的 native 方法。
 * getCData(a, b) 返回系统属性 "a.b"（未设为 ""）；其余每个方法用 android.util.Log
 * （tag "game"）写一行：方法名和收到的值。
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* 把 name 和 a、b（可为 NULL）拼成一行写进日志 */
static void logLine(JNIEnv *env, const char *name, jstring a, jstring b)
{
	jstring values[2] = { a, b };
	const char *text[2] = { "", "" };
	size_t size = strlen(name) + 3;
	for (int i = 0; i < 2; i++) {
		if (values[i] != NULL) {
			text[i] = (*env)->GetStringUTFChars(env, values[i], NULL);
			size += strlen(text[i]) + 1;
		}
	}
	char *line = malloc(size);
	strcpy(line, name);
	for (int i = 0; i < 2; i++) {
		if (values[i] != NULL) {
			strcat(line, " ");
			strcat(line, text[i]);
			(*env)->ReleaseStringUTFChars(env, values[i], text[i]);
		}
	}
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"),
			(*env)->NewStringUTF(env, line));
	free(line);
}

JNIEXPORT jstring JNICALL Java_com_garreren_jni_GarrerenJNIHelper_getCData(
		JNIEnv *env, jclass cls, jstring key, jstring value)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring name = (*env)->CallObjectMethod(env, key, concat,
			(*env)->NewStringUTF(env, "."));
	name = (*env)->CallObjectMethod(env, name, concat, value);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (*env)->CallStaticObjectMethod(env, system, get, name,
			(*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper_returnUidAndToken(
		JNIEnv *env, jclass cls, jstring uid, jstring token)
{
	logLine(env, "returnUidAndToken", uid, token);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper_returnChatContent(
		JNIEnv *env, jclass cls, jstring content)
{
	logLine(env, "returnChatContent", content, NULL);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper_returnRoleName(
		JNIEnv *env, jclass cls, jstring roleName)
{
	logLine(env, "returnRoleName", roleName, NULL);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper_returnLoginName(
		JNIEnv *env, jclass cls, jstring roleName)
{
	logLine(env, "returnLoginName", roleName, NULL);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper_excuteCFunc(
		JNIEnv *env, jclass cls, jstring eventName, jstring data)
{
	logLine(env, "excuteCFunc", eventName, data);
}
