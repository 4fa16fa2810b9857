/*
 * Stand-in for the native library libjni that com.rensabex.Jni loads (the real one can't be had).
 * getEncryptString is a reversible transform: each input character becomes two hex digits of the
 * character XORed with a 4-byte mask at its position; a block marked as the end gets an 8-digit
 * FNV-1a hash of that block appended. The backend stand-in (stubs/java/backend) undoes it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char MASK[4] = {0x3C, 0x5A, 0x69, 0x17};

JNIEXPORT jstring JNICALL Java_com_rensabex_Jni_getEncryptString(JNIEnv *env, jobject thiz, jstring data,
                                                                 jboolean isend) {
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    size_t n = strlen(in);
    char *out = malloc(n * 2 + 9);
    unsigned int hash = 2166136261u;
    size_t i;
    out[0] = '\0';
    for (i = 0; i < n; i++) {
        unsigned char c = (unsigned char) in[i];
        sprintf(out + i * 2, "%02X", c ^ MASK[i % 4]);
        hash = (hash ^ c) * 16777619u;
    }
    if (isend) {
        sprintf(out + n * 2, "%08X", hash);
    }
    (*env)->ReleaseStringUTFChars(env, data, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
