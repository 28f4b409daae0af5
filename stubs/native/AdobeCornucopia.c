/* Stand-in for the app's native curve fitter (libAdobeCornucopia): a small working replacement
 * that fits cubic Beziers through the points of one sub-path. The points are reduced with
 * Douglas-Peucker; the kept points become segment ends, joined by Catmull-Rom style tangents,
 * except at sharp turns, which stay corners. A sub-path whose last point meets its first is
 * treated as closed and its last segment ends exactly on the first point.
 * Output: four values per segment in each array: start, control 1, control 2, end. */
#include <jni.h>
#include <stdlib.h>
#include <math.h>

#define TOLERANCE 1.0f  /* Douglas-Peucker tolerance, in the units of the points (pixels) */
#define CORNER_COS 0.5f /* a turn sharper than 60 degrees is a corner */

/* Douglas-Peucker between indices a and b (taken modulo n) of the points; marks the kept ones. */
static void reduce(const float *x, const float *y, int n, int a0, int b0, unsigned char *keep, int *stack) {
    int sp = 0, i;
    stack[sp++] = a0;
    stack[sp++] = b0;
    while (sp) {
        int b = stack[--sp], a = stack[--sp], far = -1;
        float ax = x[a % n], ay = y[a % n], ex = x[b % n] - ax, ey = y[b % n] - ay;
        float len = hypotf(ex, ey), dmax = TOLERANCE;
        for (i = a + 1; i < b; i++) {
            float px = x[i] - ax, py = y[i] - ay;
            float d = len > 0 ? fabsf(px * ey - py * ex) / len : hypotf(px, py);
            if (d > dmax) { dmax = d; far = i; }
        }
        if (far >= 0) {
            keep[far] = 1;
            stack[sp++] = a; stack[sp++] = far;
            stack[sp++] = far; stack[sp++] = b;
        }
    }
}

/* Unit tangent at key point i, or 0 when the point is a corner (or an open end). */
static int tangent(const float *kx, const float *ky, int k, int i, int closed, float *tx, float *ty) {
    int p = i - 1, q = i + 1;
    float ax, ay, bx, by, la, lb, l;
    if (!closed && (p < 0 || q >= k)) return 0;
    p = (p + k) % k;
    q = q % k;
    ax = kx[i] - kx[p]; ay = ky[i] - ky[p]; la = hypotf(ax, ay);
    bx = kx[q] - kx[i]; by = ky[q] - ky[i]; lb = hypotf(bx, by);
    if (la == 0 || lb == 0 || (ax * bx + ay * by) < CORNER_COS * la * lb) return 0;
    *tx = kx[q] - kx[p];
    *ty = ky[q] - ky[p];
    l = hypotf(*tx, *ty);
    if (l == 0) return 0;
    *tx /= l;
    *ty /= l;
    return 1;
}

static void setFloats(JNIEnv *env, jobject o, jclass c, const char *name, const float *v, int n) {
    jfloatArray a = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, a, 0, n, v);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, "[F"), a);
    (*env)->DeleteLocalRef(env, a);
}

JNIEXPORT jobject JNICALL Java_com_adobe_creativelib_AdobeCornucopiaLibrary_runFitCurve(
        JNIEnv *env, jclass cls, jfloatArray xArray, jfloatArray yArray) {
    int nx = xArray ? (*env)->GetArrayLength(env, xArray) : 0;
    int ny = yArray ? (*env)->GetArrayLength(env, yArray) : 0;
    int n = nx < ny ? nx : ny, closed = 0, k = 0, i, f = 0, segs;
    float *x = malloc((n + 1) * sizeof(float)), *y = malloc((n + 1) * sizeof(float));
    float *kx = malloc((n + 1) * sizeof(float)), *ky = malloc((n + 1) * sizeof(float));
    float *ox, *oy, best = -1;
    unsigned char *keep = calloc(n + 1, 1);
    int *stack = malloc((2 * n + 4) * sizeof(int));
    jclass outClass = (*env)->FindClass(env, "com/adobe/creativelib/CornucopiaBezierPathCollection");
    jobject out = (*env)->NewObject(env, outClass, (*env)->GetMethodID(env, outClass, "<init>", "()V"));

    if (n > 0) {
        (*env)->GetFloatArrayRegion(env, xArray, 0, n, x);
        (*env)->GetFloatArrayRegion(env, yArray, 0, n, y);
    }
    if (n >= 4 && hypotf(x[n - 1] - x[0], y[n - 1] - y[0]) <= TOLERANCE) {
        closed = 1;
        if (hypotf(x[n - 1] - x[0], y[n - 1] - y[0]) < 1e-3f) n--; /* drop the repeated first point */
    }
    if (n > 0) {
        keep[0] = 1;
        if (closed) {
            for (i = 0; i < n; i++) {
                float d = hypotf(x[i] - x[0], y[i] - y[0]);
                if (d > best) { best = d; f = i; }
            }
            keep[f] = 1;
            reduce(x, y, n, 0, f, keep, stack);
            reduce(x, y, n, f, n, keep, stack);
        } else {
            keep[n - 1] = 1;
            reduce(x, y, n, 0, n - 1, keep, stack);
        }
    }
    for (i = 0; i < n; i++)
        if (keep[i]) { kx[k] = x[i]; ky[k] = y[i]; k++; }

    segs = k == 0 ? 0 : k == 1 ? 1 : closed ? k : k - 1;
    ox = malloc((segs * 4 + 1) * sizeof(float));
    oy = malloc((segs * 4 + 1) * sizeof(float));
    if (k == 1) {
        for (i = 0; i < 4; i++) { ox[i] = kx[0]; oy[i] = ky[0]; }
    }
    for (i = 0; k > 1 && i < segs; i++) {
        int j = (i + 1) % k;
        float px = kx[i], py = ky[i], qx = kx[j], qy = ky[j], third = hypotf(qx - px, qy - py) / 3;
        float tx, ty, *sx = ox + i * 4, *sy = oy + i * 4;
        sx[0] = px; sy[0] = py;
        sx[3] = qx; sy[3] = qy;
        if (tangent(kx, ky, k, i, closed, &tx, &ty)) {
            sx[1] = px + tx * third; sy[1] = py + ty * third;
        } else {
            sx[1] = px + (qx - px) / 3; sy[1] = py + (qy - py) / 3;
        }
        if (tangent(kx, ky, k, j, closed, &tx, &ty)) {
            sx[2] = qx - tx * third; sy[2] = qy - ty * third;
        } else {
            sx[2] = qx - (qx - px) / 3; sy[2] = qy - (qy - py) / 3;
        }
    }
    setFloats(env, out, outClass, "bezierPathsXCordsArray", ox, segs * 4);
    setFloats(env, out, outClass, "bezierPathsYCordsArray", oy, segs * 4);

    free(x); free(y); free(kx); free(ky); free(ox); free(oy); free(keep); free(stack);
    return out;
}
