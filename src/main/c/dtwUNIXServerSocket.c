/*----------------------------------------------------------------------------*/
/* Native part of ZalveNo.dtwUNIXServerSocket: listening side of a UNIX       */
/* socket. Every method returns a negative value on failure.                  */
/*----------------------------------------------------------------------------*/

#include <jni.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include "dtwUNIXSocketAddress.h"

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXServerSocket_nativesocket(JNIEnv *env, jobject obj)
{
    return socket(AF_UNIX, SOCK_STREAM, 0);
}

/* A socket file left by an earlier run is removed first, so that a server */
/* started again can bind its path.                                        */
JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXServerSocket_nativebind(JNIEnv *env, jobject obj, jint s, jstring path)
{
    struct sockaddr_un addr;
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = -1;

    if (dtwUNIXSocketAddress(&addr, p) == 0) {
        if (stat(p, &st) == 0 && S_ISSOCK(st.st_mode)) {
            unlink(p);
        }
        rc = bind(s, (struct sockaddr *) &addr, sizeof(addr));
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc;
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXServerSocket_nativelisten(JNIEnv *env, jobject obj, jint s)
{
    return listen(s, SOMAXCONN);
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXServerSocket_nativeaccept(JNIEnv *env, jobject obj, jint s)
{
    return accept(s, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXServerSocket_nativeclose(JNIEnv *env, jobject obj, jint s)
{
    return close(s);
}
