/*
 * A plain stand-in for the game's native engine, which is not part of this code. It implements
 * each native method of ecNativeLib and ecRender by its JNI name and only prints the call and its
 * arguments to stderr: no game logic, no drawing.
 */
#include <jni.h>
#include <stdio.h>

/* Prints name(text) for a Java string argument; a null string prints as null. */
static void print_string_call(JNIEnv *env, const char *name, const char *prefix, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, "%s(%s%s)\n", name, prefix, chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_nativeSetPaths(JNIEnv *env, jclass cls,
        jobject context, jobject assetManager, jstring apkPath, jstring externalFilesDir)
{
    const char *apk = apkPath ? (*env)->GetStringUTFChars(env, apkPath, NULL) : NULL;
    const char *dir = externalFilesDir ? (*env)->GetStringUTFChars(env, externalFilesDir, NULL) : NULL;
    fprintf(stderr, "nativeSetPaths(context=%p, assetManager=%p, %s, %s)\n", (void *) context,
            (void *) assetManager, apk ? apk : "null", dir ? dir : "null");
    if (apk)
        (*env)->ReleaseStringUTFChars(env, apkPath, apk);
    if (dir)
        (*env)->ReleaseStringUTFChars(env, externalFilesDir, dir);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_nativeDone(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "nativeDone()\n");
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_nativePause(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "nativePause()\n");
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_nativeResume(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "nativeResume()\n");
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_SetDeviceInfo(JNIEnv *env, jclass cls, jstring info)
{
    print_string_call(env, "SetDeviceInfo", "", info);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_EditBoxChanged(JNIEnv *env, jclass cls, jstring text)
{
    print_string_call(env, "EditBoxChanged", "", text);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_PurchaseSuccess(JNIEnv *env, jclass cls,
        jint index, jstring receipt)
{
    char prefix[32];
    snprintf(prefix, sizeof prefix, "%d, ", (int) index);
    print_string_call(env, "PurchaseSuccess", prefix, receipt);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_PurchaseInventory(JNIEnv *env, jclass cls,
        jint json, jint signature, jstring detailPurchase)
{
    char prefix[48];
    snprintf(prefix, sizeof prefix, "%d, %d, ", (int) json, (int) signature);
    print_string_call(env, "PurchaseInventory", prefix, detailPurchase);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_nativeSetProductPrice(JNIEnv *env, jclass cls,
        jint index, jstring price)
{
    char prefix[32];
    snprintf(prefix, sizeof prefix, "%d, ", (int) index);
    print_string_call(env, "nativeSetProductPrice", prefix, price);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_GoogleReceive(JNIEnv *env, jclass cls, jstring data)
{
    print_string_call(env, "GoogleReceive", "", data);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecNativeLib_DeviceBackKey(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "DeviceBackKey()\n");
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecRender_nativeInit(JNIEnv *env, jclass cls,
        jint w, jint h, jint x, jint y)
{
    fprintf(stderr, "nativeInit(%d, %d, %d, %d)\n", (int) w, (int) h, (int) x, (int) y);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecRender_nativeResize(JNIEnv *env, jclass cls, jint w, jint h)
{
    fprintf(stderr, "nativeResize(%d, %d)\n", (int) w, (int) h);
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecRender_nativeRender(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "nativeRender()\n");
}

JNIEXPORT void JNICALL Java_com_lanmerix_threekcgo_ecRender_nativeTouch(JNIEnv *env, jclass cls,
        jint eventType, jfloat point_x, jfloat point_y, jint event)
{
    fprintf(stderr, "nativeTouch(%d, %g, %g, %d)\n", (int) eventType, (double) point_x, (double) point_y, (int) event);
}
