/*
 * Stand-in for libGDX 0.9.9's native library on the JVM, which ships for x86 only. It exports
 * just the natives that the wallpaper binds, written from their Java callers' contracts: 4x4
 * matrix product, inverse and projection; float copies into direct buffers; malloc'd direct
 * buffers; and image loading. The GL here is a stand-in that never shows pixels, so an image's
 * size and format are read from its PNG (IHDR) or JPEG (SOF) header and its pixels are left blank.
 * Built by gcc from the pom as libgdx.so on aarch64, or libgdx64.so with -Dgdx.natives=stub.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* Gdx2DPixmap's formats */
#define FORMAT_ALPHA 1
#define FORMAT_LUMINANCE_ALPHA 2
#define FORMAT_RGB888 3
#define FORMAT_RGBA8888 4
#define FORMAT_RGB565 5
#define FORMAT_RGBA4444 6

/* a matrix is column-major: row r, column c at m[r + 4 * c] */
#define AT(m, r, c) ((m)[(r) + 4 * (c)])

static int blend, scale;

/* --- Matrix4 --- */

JNIEXPORT void JNICALL Java_com_badlogic_gdx_math_Matrix4_mul(JNIEnv *env, jclass cls, jfloatArray mata, jfloatArray matb) {
    float a[16], b[16], product[16];
    (*env)->GetFloatArrayRegion(env, mata, 0, 16, a);
    (*env)->GetFloatArrayRegion(env, matb, 0, 16, b);
    for (int r = 0; r < 4; r++)
        for (int c = 0; c < 4; c++) {
            float sum = 0;
            for (int k = 0; k < 4; k++) sum += AT(a, r, k) * AT(b, k, c);
            AT(product, r, c) = sum;
        }
    (*env)->SetFloatArrayRegion(env, mata, 0, 16, product);
}

/* Gauss-Jordan elimination with partial pivoting; a singular matrix is left as it is. */
JNIEXPORT jboolean JNICALL Java_com_badlogic_gdx_math_Matrix4_inv(JNIEnv *env, jclass cls, jfloatArray values) {
    float in[16];
    double m[4][8];
    (*env)->GetFloatArrayRegion(env, values, 0, 16, in);
    for (int r = 0; r < 4; r++)
        for (int c = 0; c < 4; c++) {
            m[r][c] = AT(in, r, c);
            m[r][c + 4] = r == c;
        }
    for (int col = 0; col < 4; col++) {
        int pivot = col;
        for (int r = col + 1; r < 4; r++)
            if (fabs(m[r][col]) > fabs(m[pivot][col])) pivot = r;
        if (m[pivot][col] == 0) return JNI_FALSE;
        for (int c = 0; c < 8; c++) {
            double swap = m[col][c];
            m[col][c] = m[pivot][c];
            m[pivot][c] = swap;
        }
        double divisor = m[col][col];
        for (int c = 0; c < 8; c++) m[col][c] /= divisor;
        for (int r = 0; r < 4; r++) {
            if (r == col || m[r][col] == 0) continue;
            double factor = m[r][col];
            for (int c = 0; c < 8; c++) m[r][c] -= factor * m[col][c];
        }
    }
    for (int r = 0; r < 4; r++)
        for (int c = 0; c < 4; c++) AT(in, r, c) = (float) m[r][c + 4];
    (*env)->SetFloatArrayRegion(env, values, 0, 16, in);
    return JNI_TRUE;
}

/* Projects numVecs vectors (x, y, z), stride floats apart from offset, with the divide by w. */
JNIEXPORT void JNICALL Java_com_badlogic_gdx_math_Matrix4_prj___3F_3FIII(JNIEnv *env, jclass cls, jfloatArray mat,
        jfloatArray vecs, jint offset, jint numVecs, jint stride) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, mat, 0, 16, m);
    float *v = (*env)->GetPrimitiveArrayCritical(env, vecs, 0);
    for (int i = 0; i < numVecs; i++) {
        float *p = v + offset + i * stride;
        float x = p[0], y = p[1], z = p[2];
        float w = 1 / (AT(m, 3, 0) * x + AT(m, 3, 1) * y + AT(m, 3, 2) * z + AT(m, 3, 3));
        for (int r = 0; r < 3; r++) p[r] = (AT(m, r, 0) * x + AT(m, r, 1) * y + AT(m, r, 2) * z + AT(m, r, 3)) * w;
    }
    (*env)->ReleasePrimitiveArrayCritical(env, vecs, v, 0);
}

/* --- BufferUtils --- */

JNIEXPORT void JNICALL Java_com_badlogic_gdx_utils_BufferUtils_copyJni___3FLjava_nio_Buffer_2II(JNIEnv *env, jclass cls,
        jfloatArray src, jobject dst, jint numFloats, jint offset) {
    (*env)->GetFloatArrayRegion(env, src, offset, numFloats, (*env)->GetDirectBufferAddress(env, dst));
}

JNIEXPORT jobject JNICALL Java_com_badlogic_gdx_utils_BufferUtils_newDisposableByteBuffer(JNIEnv *env, jclass cls, jint numBytes) {
    return (*env)->NewDirectByteBuffer(env, malloc(numBytes), numBytes);
}

JNIEXPORT void JNICALL Java_com_badlogic_gdx_utils_BufferUtils_freeMemory(JNIEnv *env, jclass cls, jobject buffer) {
    free((*env)->GetDirectBufferAddress(env, buffer));
}

/* --- Gdx2DPixmap --- */

static int bytesPerPixel(int format) {
    switch (format) {
    case FORMAT_ALPHA: return 1;
    case FORMAT_LUMINANCE_ALPHA: case FORMAT_RGB565: case FORMAT_RGBA4444: return 2;
    case FORMAT_RGB888: return 3;
    default: return 4;
    }
}

static int big16(const unsigned char *p) { return p[0] << 8 | p[1]; }
static int big32(const unsigned char *p) { return big16(p) << 16 | big16(p + 2); }

/* Reads an image's width, height and format from its header; 0 when it is neither PNG nor JPEG. */
static int readHeader(const unsigned char *data, int len, int *width, int *height, int *format) {
    static const unsigned char png[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    if (len >= 26 && memcmp(data, png, 8) == 0 && memcmp(data + 12, "IHDR", 4) == 0) {
        int colourType = data[25];
        *width = big32(data + 16);
        *height = big32(data + 20);
        *format = colourType == 0 ? FORMAT_ALPHA : colourType == 2 ? FORMAT_RGB888
                : colourType == 4 ? FORMAT_LUMINANCE_ALPHA : FORMAT_RGBA8888;
        return 1;
    }
    if (len < 4 || data[0] != 0xff || data[1] != 0xd8) return 0;
    for (int at = 2; at + 9 < len && data[at] == 0xff;) {
        int marker = data[at + 1];
        if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
            *height = big16(data + at + 5);
            *width = big16(data + at + 7);
            *format = data[at + 9] == 1 ? FORMAT_ALPHA : FORMAT_RGB888;
            return 1;
        }
        at += 2 + big16(data + at + 2);
    }
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_load(JNIEnv *env, jclass cls, jlongArray nativeData,
        jbyteArray buffer, jint offset, jint len, jint requestedFormat) {
    int width, height, format;
    jbyte *bytes = (*env)->GetPrimitiveArrayCritical(env, buffer, 0);
    int known = readHeader((const unsigned char *) bytes + offset, len, &width, &height, &format);
    (*env)->ReleasePrimitiveArrayCritical(env, buffer, bytes, JNI_ABORT);
    if (!known) return NULL;
    if (requestedFormat != 0) format = requestedFormat;
    jlong size = (jlong) width * height * bytesPerPixel(format);
    void *pixels = calloc(1, size);
    if (pixels == NULL) return NULL;
    jlong data[4] = {(jlong) (intptr_t) pixels, width, height, format};
    (*env)->SetLongArrayRegion(env, nativeData, 0, 4, data);
    return (*env)->NewDirectByteBuffer(env, pixels, size);
}

JNIEXPORT void JNICALL Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_free(JNIEnv *env, jclass cls, jlong pixmap) {
    free((void *) (intptr_t) pixmap);
}

JNIEXPORT void JNICALL Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_setBlend(JNIEnv *env, jclass cls, jint value) {
    blend = value;
}

JNIEXPORT void JNICALL Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_setScale(JNIEnv *env, jclass cls, jint value) {
    scale = value;
}
