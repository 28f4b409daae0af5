/* Stand-in for the app's native vectorizer (libAdobeVectorize): a small working replacement that
 * traces the dark opaque pixels of an RGBA buffer into the outlines of a PathCollection.
 * Each 8-connected ink component is a path; each of its outlines (outer boundary first, then the
 * holes) is a sub-path of pixel-corner points, simplified and closed by repeating its first point.
 * Outer outlines run clockwise on screen and holes the other way, so fills show the holes. */
#include <jni.h>
#include <stdlib.h>
#include <math.h>

typedef struct { int w, h; unsigned char *ink; } Img;
typedef struct { float *x, *y; int n, cap; } Pts;

static const int DX[4] = { 1, 0, -1, 0 }, DY[4] = { 0, 1, 0, -1 }; /* right, down, left, up */

static void push(Pts *p, float x, float y) {
    if (p->n == p->cap) {
        p->cap = p->cap ? p->cap * 2 : 256;
        p->x = realloc(p->x, p->cap * sizeof(float));
        p->y = realloc(p->y, p->cap * sizeof(float));
    }
    p->x[p->n] = x;
    p->y[p->n] = y;
    p->n++;
}

static int at(const Img *im, int x, int y) {
    return x >= 0 && y >= 0 && x < im->w && y < im->h && im->ink[y * im->w + x];
}

/* Is there a boundary edge leaving pixel corner (vx,vy) in direction d, with ink on its right? */
static int edge(const Img *im, int vx, int vy, int d) {
    switch (d) {
    case 0: return at(im, vx, vy) && !at(im, vx, vy - 1);
    case 1: return at(im, vx - 1, vy) && !at(im, vx, vy);
    case 2: return at(im, vx - 1, vy - 1) && !at(im, vx - 1, vy);
    default: return at(im, vx, vy - 1) && !at(im, vx - 1, vy - 1);
    }
}

/* Douglas-Peucker over the closed polygon c[0..m-1]; marks the points to keep, returns their count. */
static int simplify(const Pts *c, int m, float tol, unsigned char *keep, int *stack) {
    int i, f = 0, sp = 0, kept = 2;
    float best = -1;
    for (i = 0; i < m; i++) {
        float d = hypotf(c->x[i] - c->x[0], c->y[i] - c->y[0]);
        keep[i] = 0;
        if (d > best) { best = d; f = i; }
    }
    keep[0] = keep[f] = 1;
    stack[sp++] = 0; stack[sp++] = f;
    stack[sp++] = f; stack[sp++] = m;
    while (sp) {
        int b = stack[--sp], a = stack[--sp], far = -1;
        float ax = c->x[a % m], ay = c->y[a % m], ex = c->x[b % m] - ax, ey = c->y[b % m] - ay;
        float len = hypotf(ex, ey), dmax = tol;
        for (i = a + 1; i < b; i++) {
            float px = c->x[i] - ax, py = c->y[i] - ay;
            float d = len > 0 ? fabsf(px * ey - py * ex) / len : hypotf(px, py);
            if (d > dmax) { dmax = d; far = i; }
        }
        if (far >= 0) {
            keep[far] = 1;
            kept++;
            stack[sp++] = a; stack[sp++] = far;
            stack[sp++] = far; stack[sp++] = b;
        }
    }
    return kept;
}

static void setFloats(JNIEnv *env, jobject o, jclass c, const char *name, const float *v, int n) {
    jfloatArray a = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, a, 0, n, v);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, "[F"), a);
    (*env)->DeleteLocalRef(env, a);
}

static void setInts(JNIEnv *env, jobject o, jclass c, const char *name, const int *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *) v);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, "[I"), a);
    (*env)->DeleteLocalRef(env, a);
}

JNIEXPORT jobject JNICALL Java_com_adobe_creativelib_AdobeVectorizeLibrary_pathsFromRGBAData(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jstring outPutFile) {
    /* outPutFile is not used: nothing in the app reads that file back. */
    Img im = { width > 0 ? width : 0, height > 0 ? height : 0, NULL };
    long n = (long) im.w * im.h, len = data ? (*env)->GetArrayLength(env, data) : 0, i;
    int ncomp = 0, nloops = 0, capLoops = 64, sp, c;
    int *label = malloc((n + 1) * sizeof(int)), *stack = malloc((n + 1) * sizeof(int));
    int *loopComp = malloc(capLoops * sizeof(int)), *loopStart = malloc(capLoops * sizeof(int));
    double *sum = NULL;
    unsigned char *seen = calloc(n + 1, 1);
    Pts pts = { 0 }, corners = { 0 };
    im.ink = calloc(n + 1, 1);

    unsigned char *px = len > 0 ? (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    for (i = 0; i < n && i * 4 + 3 < len; i++) {
        const unsigned char *p = px + i * 4;
        /* Opaque enough and dark; the colour may be premultiplied, so compare against alpha. */
        im.ink[i] = p[3] > 127 && (299 * p[0] + 587 * p[1] + 114 * p[2]) * 255 < 128000 * p[3];
    }

    /* Label the 8-connected ink components in raster order, then sum their colours. */
    for (i = 0; i < n; i++) label[i] = -1;
    for (i = 0; i < n; i++) {
        if (!im.ink[i] || label[i] >= 0) continue;
        label[i] = ncomp;
        sp = 0;
        stack[sp++] = (int) i;
        while (sp) {
            int p = stack[--sp], x = p % im.w, y = p / im.w, dx, dy;
            for (dy = -1; dy <= 1; dy++)
                for (dx = -1; dx <= 1; dx++)
                    if (at(&im, x + dx, y + dy) && label[(y + dy) * im.w + x + dx] < 0) {
                        label[(y + dy) * im.w + x + dx] = ncomp;
                        stack[sp++] = (y + dy) * im.w + x + dx;
                    }
        }
        ncomp++;
    }
    sum = calloc(ncomp * 4 + 4, sizeof(double));
    for (i = 0; i < n; i++) {
        if (label[i] < 0) continue;
        for (c = 0; c < 3; c++) sum[label[i] * 4 + c] += px[i * 4 + c];
        sum[label[i] * 4 + 3] += 1;
    }
    if (px) (*env)->ReleaseByteArrayElements(env, data, (jbyte *) px, JNI_ABORT);

    /* Follow every outline along pixel edges, starting from each top edge not yet walked. The
     * first outline met for a component in raster order is its outer boundary. */
    for (i = 0; i < n; i++) {
        int sx = (int) (i % im.w), sy = (int) (i / im.w), vx = sx, vy = sy, d = 0, k, m, *work;
        unsigned char *keep;
        if (seen[i] || !edge(&im, sx, sy, 0)) continue;
        corners.n = 0;
        do {
            int nd;
            if (d == 0) seen[vy * im.w + vx] = 1;
            vx += DX[d];
            vy += DY[d];
            /* Prefer the left turn: at a diagonal touch it joins the two pixels (8-connectivity). */
            nd = (d + 3) & 3;
            if (!edge(&im, vx, vy, nd)) {
                nd = d;
                if (!edge(&im, vx, vy, nd)) nd = (d + 1) & 3;
            }
            if (nd != d) push(&corners, (float) vx, (float) vy);
            d = nd;
        } while (!(vx == sx && vy == sy && d == 0));

        m = corners.n;
        keep = malloc(m);
        work = malloc((2 * m + 4) * sizeof(int));
        if (simplify(&corners, m, 0.75f, keep, work) < 4)
            for (k = 0; k < m; k++) keep[k] = 1;
        if (nloops == capLoops) {
            capLoops *= 2;
            loopComp = realloc(loopComp, capLoops * sizeof(int));
            loopStart = realloc(loopStart, capLoops * sizeof(int));
        }
        loopComp[nloops] = label[i];
        loopStart[nloops++] = pts.n;
        for (k = 0; k < m; k++)
            if (keep[k]) push(&pts, corners.x[k], corners.y[k]);
        push(&pts, pts.x[loopStart[nloops - 1]], pts.y[loopStart[nloops - 1]]);
        free(keep);
        free(work);
    }

    {
        /* Order the outlines by component, keeping discovery order inside each component. */
        int npaths = ncomp > 0 ? ncomp : 1, at0 = 0, l;
        int *counts = calloc(npaths, sizeof(int)), *first = calloc(npaths + 1, sizeof(int));
        int *order = malloc((nloops + 1) * sizeof(int)), *lengths = malloc((nloops + 1) * sizeof(int));
        float *xs = malloc((pts.n + 1) * sizeof(float)), *ys = malloc((pts.n + 1) * sizeof(float));
        float *colors = malloc(npaths * 4 * sizeof(float)), *widths = malloc(npaths * sizeof(float));
        jclass pcClass = (*env)->FindClass(env, "com/adobe/creativelib/PathCollection");
        jobject out = (*env)->NewObject(env, pcClass,
                (*env)->GetMethodID(env, pcClass, "<init>", "(II)V"), width, height);
        jbooleanArray deletions = (*env)->NewBooleanArray(env, npaths); /* all false */

        for (l = 0; l < nloops; l++) counts[loopComp[l]]++;
        for (c = 0; c < npaths; c++) first[c + 1] = first[c] + counts[c];
        for (l = 0; l < nloops; l++) order[first[loopComp[l]]++] = l;
        for (l = 0; l < nloops; l++) {
            int s = loopStart[order[l]], e = order[l] + 1 < nloops ? loopStart[order[l] + 1] : pts.n;
            lengths[l] = e - s;
            for (; s < e; s++, at0++) {
                xs[at0] = pts.x[s];
                ys[at0] = pts.y[s];
            }
        }
        for (c = 0; c < npaths; c++) {
            double cnt = sum[c * 4 + 3] > 0 ? sum[c * 4 + 3] * 255.0 : 1;
            colors[c * 4] = (float) (sum[c * 4] / cnt);
            colors[c * 4 + 1] = (float) (sum[c * 4 + 1] / cnt);
            colors[c * 4 + 2] = (float) (sum[c * 4 + 2] / cnt);
            colors[c * 4 + 3] = 1.0f;
            widths[c] = 1.0f;
        }
        setFloats(env, out, pcClass, "strokeColors", colors, npaths * 4);
        setFloats(env, out, pcClass, "fillColors", colors, npaths * 4);
        setFloats(env, out, pcClass, "strokeWidths", widths, npaths);
        setFloats(env, out, pcClass, "xCoOrdinates", xs, pts.n);
        setFloats(env, out, pcClass, "yCoOrdinates", ys, pts.n);
        setInts(env, out, pcClass, "subPathCounts", counts, npaths);
        setInts(env, out, pcClass, "subPathLengths", lengths, nloops);
        (*env)->SetObjectField(env, out, (*env)->GetFieldID(env, pcClass, "edgeDeletions", "[Z"), deletions);

        free(counts); free(first); free(order); free(lengths); free(xs); free(ys);
        free(colors); free(widths);
        free(label); free(stack); free(loopComp); free(loopStart); free(sum); free(seen);
        free(im.ink); free(pts.x); free(pts.y); free(corners.x); free(corners.y);
        return out;
    }
}
