/*
 * Stand-in for the native library com_talmetra_cityengine_flexnet behind com.sellevia.flexlm.Native,
 * which is outside code that cannot be had. It holds no license: every checkout is refused with
 * LM_NOFEATURE (-5), the other calls answer plainly, and getConfigFiles returns the system
 * property "esriLicense.config" (Native.ESRI_CONFIG), or "" when it is not set.
 */
#include <jni.h>

#define REFUSED (-5)

JNIEXPORT jlong JNICALL Java_com_sellevia_flexlm_Native_newLicH(JNIEnv *env, jclass c, jlong clientH)
{
	return clientH;
}

JNIEXPORT void JNICALL Java_com_sellevia_flexlm_Native_freeLicH(JNIEnv *env, jclass c, jlong clientH)
{
}

JNIEXPORT jint JNICALL Java_com_sellevia_flexlm_Native_checkout(JNIEnv *env, jclass c, jlong clientH,
		jstring feature, jbyteArray handle, jstring version, jstring product, jint flags)
{
	return REFUSED;
}

JNIEXPORT jint JNICALL Java_com_sellevia_flexlm_Native_status(JNIEnv *env, jclass c, jlong clientH, jstring feature)
{
	return REFUSED;
}

JNIEXPORT jint JNICALL Java_com_sellevia_flexlm_Native_chekin(JNIEnv *env, jclass c, jlong clientH, jstring feature)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_sellevia_flexlm_Native_getUserList(JNIEnv *env, jclass c, jlong clientH, jstring feature)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jlong JNICALL Java_com_sellevia_flexlm_Native_initTS(JNIEnv *env, jclass c, jstring csPath, jintArray major)
{
	jint ok = 0;
	(*env)->SetIntArrayRegion(env, major, 0, 1, &ok);
	return 1;
}

JNIEXPORT void JNICALL Java_com_sellevia_flexlm_Native_cleanupTS(JNIEnv *env, jclass c, jlong clientH)
{
}

JNIEXPORT jstring JNICALL Java_com_sellevia_flexlm_Native_getConfigFiles(JNIEnv *env, jclass c)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jobject files = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "esriLicense.config"));
	return files != NULL ? (jstring) files : (*env)->NewStringUTF(env, "");
}
