/* Stand-in for libcocos2dcpp, the game's C++ side, which is not here: it keeps the
 * state of the latest order and prints one line to standard error for each thing
 * the game does. */
#include <jni.h>
#include <stdio.h>

static char payCode[256];
static char tradeId[256];
static int answerOutstanding;

static void copyString(JNIEnv *env, jstring from, char *to)
{
	const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
	snprintf(to, 256, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, from, chars);
}

JNIEXPORT void JNICALL Java_ixnonor_KungFuBangYDMM_org_KungFuBangYDMM_saveTheTradeId(
		JNIEnv *env, jobject self, jstring payCodeArg, jstring tradeIdArg)
{
	copyString(env, payCodeArg, payCode);
	copyString(env, tradeIdArg, tradeId);
	answerOutstanding = 1;
	fprintf(stderr, "cocos2dcpp: saved order payCode=%s tradeId=%s\n", payCode, tradeId);
}

JNIEXPORT void JNICALL Java_ixnonor_KungFuBangYDMM_org_IAPHandlerYDMM_setSuccessPay(
		JNIEnv *env, jobject self, jstring payIdArg, jboolean isSuccess)
{
	char payId[256];
	copyString(env, payIdArg, payId);
	answerOutstanding = 0;
	fprintf(stderr, "cocos2dcpp: billing answer for %s: prop %s\n", payId,
			isSuccess ? "given" : "not given");
}

JNIEXPORT jboolean JNICALL Java_ixnonor_KungFuBangYDMM_org_IAPHandlerYDMM_haveReciveBuyMag(
		JNIEnv *env, jobject self)
{
	fprintf(stderr, "cocos2dcpp: answer of the last order %s\n",
			answerOutstanding ? "still outstanding" : "arrived");
	return answerOutstanding ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL Java_ixnonor_KungFuBangYDMM_org_IAPHandlerYDMM_sethaveReciveBuyMagTagTrue(
		JNIEnv *env, jobject self)
{
	answerOutstanding = 0;
	fprintf(stderr, "cocos2dcpp: answer of the last order marked arrived\n");
}

JNIEXPORT void JNICALL Java_ixnonor_KungFuBangYDMM_org_IAPHandlerYDMM_queryTheProp(
		JNIEnv *env, jobject self)
{
	jclass game = (*env)->FindClass(env, "ixnonor/KungFuBangYDMM/org/KungFuBangYDMM");
	jmethodID query = (*env)->GetStaticMethodID(env, game, "queryThePropMethod",
			"(Ljava/lang/String;Ljava/lang/String;)V");
	fprintf(stderr, "cocos2dcpp: querying payCode=%s tradeId=%s\n", payCode, tradeId);
	(*env)->CallStaticVoidMethod(env, game, query, (*env)->NewStringUTF(env, payCode),
			(*env)->NewStringUTF(env, tradeId));
}

JNIEXPORT void JNICALL Java_ixnonor_KungFuBangYDMM_org_IAPListenerYDMM_havechenggonggoumai(
		JNIEnv *env, jobject self, jstring paycodeArg)
{
	char paycode[256];
	copyString(env, paycodeArg, paycode);
	fprintf(stderr, "cocos2dcpp: query found %s bought: prop given\n", paycode);
}
