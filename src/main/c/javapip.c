/*
 * Native side of tools.linalg.Pip: the domain and context matrices are handed to pip_solve,
 * and its solution tree is rebuilt as tools.linalg.Quast objects.  The solver computes
 * exactly; javapip32, javapip64 and javapipMP are this same code under the names that
 * Pip.setPrecision loads.
 */
#include <jni.h>
#include <stdlib.h>

#include "pip.h"

static jclass quastClass, parameterClass, listeClass, expressionClass;
static jmethodID quastEmpty, quastLeaf, quastTest, quastNewParm, parameterNew, listeNew, listeAdd,
  expressionInt, expressionRatio;
static jfieldID expressionBottom;

static jclass global(JNIEnv *env, const char *name)
{
  jclass c = (*env)->FindClass(env, name);
  return c ? (*env)->NewGlobalRef(env, c) : NULL;
}

static int ids(JNIEnv *env)
{
  if (expressionBottom) return 1;
  if (!(quastClass = global(env, "tools/linalg/Quast"))
      || !(parameterClass = global(env, "tools/linalg/Parameter"))
      || !(listeClass = global(env, "tools/mypad/Liste"))
      || !(expressionClass = global(env, "tools/mypad/Expression")))
    return 0;
  quastEmpty = (*env)->GetMethodID(env, quastClass, "<init>", "()V");
  quastLeaf = (*env)->GetMethodID(env, quastClass, "<init>", "(Ltools/mypad/Liste;)V");
  quastTest = (*env)->GetMethodID(env, quastClass, "<init>",
                                  "(Ltools/mypad/Liste;Ltools/linalg/Quast;Ltools/linalg/Quast;)V");
  quastNewParm = (*env)->GetMethodID(env, quastClass, "newParm", "(Ltools/linalg/Parameter;)V");
  parameterNew = (*env)->GetMethodID(env, parameterClass, "<init>", "(ILtools/mypad/Liste;I)V");
  listeNew = (*env)->GetMethodID(env, listeClass, "<init>", "()V");
  listeAdd = (*env)->GetMethodID(env, listeClass, "add", "(Ltools/mypad/Objet;)V");
  expressionInt = (*env)->GetMethodID(env, expressionClass, "<init>", "(I)V");
  expressionRatio = (*env)->GetMethodID(env, expressionClass, "<init>", "(II)V");
  expressionBottom = (*env)->GetStaticFieldID(env, expressionClass, "bottom", "Ltools/mypad/Expression;");
  return expressionBottom != NULL;
}

JNIEXPORT void JNICALL Java_tools_linalg_Pip_initIDs(JNIEnv *env, jclass cls)
{
  ids(env);
}

/* The rows of a Java int[][]; a null row stays NULL. */
static long long **rows(JNIEnv *env, jobjectArray a, int *n)
{
  long long **r;
  int i, j;
  *n = a ? (*env)->GetArrayLength(env, a) : 0;
  r = calloc(*n + 1, sizeof *r);
  for (i = 0; i < *n; i++) {
    jintArray row = (*env)->GetObjectArrayElement(env, a, i);
    jint *e;
    int len;
    if (!row) continue;
    len = (*env)->GetArrayLength(env, row);
    e = (*env)->GetIntArrayElements(env, row, NULL);
    r[i] = malloc((len + 1) * sizeof(long long));
    for (j = 0; j < len; j++) r[i][j] = e[j];
    (*env)->ReleaseIntArrayElements(env, row, e, JNI_ABORT);
    (*env)->DeleteLocalRef(env, row);
  }
  return r;
}

static void free_rows(long long **r, int n)
{
  int i;
  for (i = 0; i < n; i++) free(r[i]);
  free(r);
}

static jobject expression(JNIEnv *env, pip_rat r)
{
  if (r.den == 0) return (*env)->GetStaticObjectField(env, expressionClass, expressionBottom);
  if (r.den == 1) return (*env)->NewObject(env, expressionClass, expressionInt, (jint) r.num);
  return (*env)->NewObject(env, expressionClass, expressionRatio, (jint) r.num, (jint) r.den);
}

static jobject liste(JNIEnv *env, pip_rat *row, int n)
{
  jobject l = (*env)->NewObject(env, listeClass, listeNew);
  int i;
  for (i = 0; i < n; i++) {
    jobject e = expression(env, row[i]);
    (*env)->CallVoidMethod(env, l, listeAdd, e);
    (*env)->DeleteLocalRef(env, e);
  }
  return l;
}

/* A node shared by several branches becomes one shared Quast. */
static jobject quast(JNIEnv *env, pip_quast *q, int width)
{
  jobject o;
  int i, k;
  if (q->user) return q->user;
  if (q->condition) {
    jobject c = liste(env, q->condition, width);
    jobject t = quast(env, q->then, width), e = quast(env, q->otherwise, width);
    o = (*env)->NewObject(env, quastClass, quastTest, c, t, e);
  } else if (q->list) {
    jobject l = (*env)->NewObject(env, listeClass, listeNew);
    for (i = 0; i < q->nlist; i++)
      (*env)->CallVoidMethod(env, l, listeAdd, liste(env, q->list[i], width));
    o = (*env)->NewObject(env, quastClass, quastLeaf, l);
  } else
    o = (*env)->NewObject(env, quastClass, quastEmpty);
  for (k = 0; k < q->nnew; k++) {
    pip_newparm *p = &q->newparm[k];
    jobject n = (*env)->NewObject(env, listeClass, listeNew);
    for (i = 0; i < p->size; i++) {
      pip_rat r = {p->num[i], 1};
      (*env)->CallVoidMethod(env, n, listeAdd, expression(env, r));
    }
    (*env)->CallVoidMethod(env, o, quastNewParm,
                           (*env)->NewObject(env, parameterClass, parameterNew, p->rank, n, (jint) p->den));
  }
  return q->user = o;
}

/* solve(domain, context, unknowns, parameters, big parameter column, options, verbosity) */
JNIEXPORT jobject JNICALL Java_tools_linalg_Pip_solve(JNIEnv *env, jclass cls, jobjectArray domain,
                                                      jobjectArray context, jint nvar, jint nparm,
                                                      jint big, jint options, jint verbose)
{
  int nrow, ncrow;
  long long **d, **c;
  pip_solution *s;
  jobject result;
  if (!ids(env)) return NULL;
  d = rows(env, domain, &nrow);
  c = rows(env, context, &ncrow);
  s = pip_solve(nrow, d, ncrow, c, nvar, nparm, big, options, verbose);
  (*env)->EnsureLocalCapacity(env, 256);
  result = quast(env, s->root, s->width);
  pip_solution_free(s);
  free_rows(d, nrow);
  free_rows(c, ncrow);
  return result;
}
