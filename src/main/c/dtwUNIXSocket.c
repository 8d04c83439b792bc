/*----------------------------------------------------------------------------*/
/* Native part of ZalveNo.dtwUNIXSocket: client side of a UNIX socket.        */
/* Every method returns a negative value on failure.                          */
/*----------------------------------------------------------------------------*/

#include <jni.h>
#include <unistd.h>
#include <sys/socket.h>
#include "dtwUNIXSocketAddress.h"

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocket_nativesocket(JNIEnv *env, jobject obj)
{
    return socket(AF_UNIX, SOCK_STREAM, 0);
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocket_nativeconnect(JNIEnv *env, jobject obj, jint s, jstring path)
{
    struct sockaddr_un addr;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = -1;

    if (dtwUNIXSocketAddress(&addr, p) == 0) {
        rc = connect(s, (struct sockaddr *) &addr, sizeof(addr));
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc;
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocket_nativeclose(JNIEnv *env, jobject obj, jint s)
{
    return close(s);
}
