/*----------------------------------------------------------------------------*/
/* Native part of ZalveNo.dtwUNIXSocketInputStream: reads from a UNIX socket. */
/* The reads return the count of bytes, 0 at end of stream, negative on error.*/
/*----------------------------------------------------------------------------*/

#include <jni.h>
#include <stdlib.h>
#include <sys/ioctl.h>
#include <sys/socket.h>

/* One byte into result[0], as 0..255 */
JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocketInputStream_nativeread(JNIEnv *env, jobject obj, jint s, jintArray result)
{
    unsigned char c;
    jint value;
    int n = recv(s, &c, 1, 0);

    if (n == 1) {
        value = c;
        (*env)->SetIntArrayRegion(env, result, 0, 1, &value);
    }
    return n;
}

/* Up to len bytes into bb from off; flag 1 means bb is null */
JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocketInputStream_nativereadarray(JNIEnv *env, jobject obj, jint s, jbyteArray bb, jint off, jint len, jint flag)
{
    char *buf;
    int n;

    if (flag == 1 || len <= 0) {
        return -1;
    }
    buf = malloc(len);
    if (buf == NULL) {
        return -1;
    }
    n = recv(s, buf, len, 0);
    if (n > 0) {
        (*env)->SetByteArrayRegion(env, bb, off, n, (jbyte *) buf);
    }
    free(buf);
    return n;
}

JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocketInputStream_nativeavailable(JNIEnv *env, jobject obj, jint s)
{
    int count = 0;

    if (ioctl(s, FIONREAD, &count) < 0) {
        return -1;
    }
    return count;
}
