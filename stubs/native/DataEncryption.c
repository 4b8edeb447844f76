/*
 * Stand-in for the remote maker's native library "DataEncryption", which cannot be had here.
 * Encryption.java loads it with System.loadLibrary; build/prepare.sh builds it with gcc.
 *
 * The transform is XTEA (one 64-bit block, 32 cycles) under a key that the remote control
 * stand-in (stubs/java/stubs/RemoteControl.java) shares.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define BLOCK 8

static const uint32_t KEY[4] = {0x52433234u, 0x31355953u, 0x53554e41u, 0x4e4f4b45u};
static unsigned char challenge[BLOCK];
static int challengeLength = 0;

static uint32_t load(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static void store(unsigned char *p, uint32_t v) {
    p[0] = v >> 24;
    p[1] = v >> 16;
    p[2] = v >> 8;
    p[3] = v;
}

static void encipher(unsigned char block[BLOCK]) {
    uint32_t v0 = load(block), v1 = load(block + 4), sum = 0, delta = 0x9E3779B9u;
    for (int i = 0; i < 32; i++) {
        v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + KEY[sum & 3]);
        sum += delta;
        v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + KEY[(sum >> 11) & 3]);
    }
    store(block, v0);
    store(block + 4, v1);
}

static void decipher(unsigned char block[BLOCK]) {
    uint32_t v0 = load(block), v1 = load(block + 4), delta = 0x9E3779B9u, sum = delta * 32;
    for (int i = 0; i < 32; i++) {
        v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + KEY[(sum >> 11) & 3]);
        sum -= delta;
        v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + KEY[sum & 3]);
    }
    store(block, v0);
    store(block + 4, v1);
}

/* n random bytes from the system; the first eight stay as the pending challenge */
JNIEXPORT jbyteArray JNICALL
Java_com_android_NanoAppSet_NanoUtils_Encryption_getRandom(JNIEnv *env, jclass cls, jint size) {
    if (size < 0) size = 0;
    unsigned char buffer[256];
    if (size > (jint) sizeof(buffer)) size = sizeof(buffer);
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL || fread(buffer, 1, size, random) != (size_t) size) {
        if (random != NULL) fclose(random);
        return NULL;
    }
    fclose(random);
    challengeLength = size < BLOCK ? size : BLOCK;
    memcpy(challenge, buffer, challengeLength);
    jbyteArray result = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *) buffer);
    return result;
}

/* {d0, d1, d2..d9} -> {d1, E(d2..d9)}: the payload after the two header bytes, enciphered */
JNIEXPORT jbyteArray JNICALL
Java_com_android_NanoAppSet_NanoUtils_Encryption_encryptData(JNIEnv *env, jclass cls, jbyteArray data) {
    unsigned char packet[1 + BLOCK] = {0};
    jsize length = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (length > 1) {
        (*env)->GetByteArrayRegion(env, data, 1, 1, (jbyte *) packet);
    }
    if (length > 2) {
        jsize payload = length - 2 < BLOCK ? length - 2 : BLOCK;
        (*env)->GetByteArrayRegion(env, data, 2, payload, (jbyte *) packet + 1);
    }
    encipher(packet + 1);
    jbyteArray result = (*env)->NewByteArray(env, sizeof(packet));
    (*env)->SetByteArrayRegion(env, result, 0, sizeof(packet), (const jbyte *) packet);
    return result;
}

/* true for {0xAA, status, E(challenge padded with 0xAA)} answering the pending challenge */
JNIEXPORT jboolean JNICALL
Java_com_android_NanoAppSet_NanoUtils_Encryption_devInfoVerify(JNIEnv *env, jclass cls, jbyteArray reply) {
    unsigned char frame[2 + BLOCK];
    if (reply == NULL || challengeLength == 0 || (*env)->GetArrayLength(env, reply) < (jsize) sizeof(frame)) {
        return JNI_FALSE;
    }
    (*env)->GetByteArrayRegion(env, reply, 0, sizeof(frame), (jbyte *) frame);
    if (frame[0] != 0xAA) {
        return JNI_FALSE;
    }
    decipher(frame + 2);
    for (int i = 0; i < BLOCK; i++) {
        unsigned char expected = i < challengeLength ? challenge[i] : 0xAA;
        if (frame[2 + i] != expected) {
            return JNI_FALSE;
        }
    }
    return JNI_TRUE;
}
