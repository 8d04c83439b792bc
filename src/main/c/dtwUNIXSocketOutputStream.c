/*----------------------------------------------------------------------------*/
/* Native part of ZalveNo.dtwUNIXSocketOutputStream: writes to a UNIX socket. */
/* The writes return the count of bytes written, negative on error.           */
/*----------------------------------------------------------------------------*/

#include <jni.h>
#include <stdlib.h>
#include <sys/socket.h>

/* Writes the low byte of b */
JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocketOutputStream_nativewrite(JNIEnv *env, jobject obj, jint s, jint b)
{
    unsigned char c = (unsigned char) b;

    return send(s, &c, 1, MSG_NOSIGNAL);
}

/* Writes all len bytes of bb from off */
JNIEXPORT jint JNICALL Java_ZalveNo_dtwUNIXSocketOutputStream_nativewritearray(JNIEnv *env, jobject obj, jint s, jbyteArray bb, jint off, jint len)
{
    jbyte *buf;
    int done = 0, n;

    if (bb == NULL || len <= 0) {
        return -1;
    }
    buf = malloc(len);
    if (buf == NULL) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, bb, off, len, buf);
    while (done < len) {
        n = send(s, buf + done, len - done, MSG_NOSIGNAL);
        if (n < 0) {
            free(buf);
            return -1;
        }
        done += n;
    }
    free(buf);
    return done;
}
