/*
 * Stand-in for the parametric integer programming library (see pip.h): the problem is
 * written in isl's notation, isl computes the lexicographic minimum as pieces, and the
 * pieces become a tree of tests.
 *
 * The big parameter is larger than any expression without it, and taken a multiple of every
 * divisor, so that floor((b*big + e)/d) = (b/d)*big + floor(e/d): a condition is decided by
 * its big-parameter coefficient first.  Unknowns of either sign are written x = x' - big with
 * x' >= 0; without a big parameter of the caller's, one is added, and a value that keeps it
 * is unbounded.  Every integer division of isl's result becomes a new parameter of the root.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <isl/aff.h>
#include <isl/constraint.h>
#include <isl/ctx.h>
#include <isl/local_space.h>
#include <isl/set.h>
#include <isl/val.h>

#include "pip.h"

#define MAXNEW 200

/* Every allocation of a solution is chained on it and freed with it. */
static void *grab(pip_solution *s, size_t n)
{
  void **b = calloc(1, sizeof(void *) * 2 + n);
  b[0] = s->memory;
  s->memory = b;
  return b + 2;
}

static long long gcd(long long a, long long b)
{
  if (a < 0) a = -a;
  if (b < 0) b = -b;
  while (b) { long long t = a % b; a = b; b = t; }
  return a;
}

static pip_rat rat(long long n, long long d)
{
  pip_rat r;
  long long g;
  if (d < 0) { n = -n; d = -d; }
  g = gcd(n, d);
  if (g > 1) { n /= g; d /= g; }
  if (n == 0) d = 1;
  r.num = n; r.den = d;
  return r;
}

static pip_rat add(pip_rat a, pip_rat b) { return rat(a.num * b.den + b.num * a.den, a.den * b.den); }
static pip_rat mul(pip_rat a, pip_rat b) { return rat(a.num * b.num, a.den * b.den); }

static pip_rat of_val(isl_val *v)
{
  pip_rat r = rat(isl_val_get_num_si(v), isl_val_get_den_si(v));
  isl_val_free(v);
  return r;
}

static long long floordiv(long long a, long long b)
{
  return a >= 0 ? a / b : -((-a + b - 1) / b);
}

/* A form is a linear expression: entry 0 the constant, 1..nisl the parameters that isl
   sees, then the new parameters. */
typedef struct {
  int ntest;
  pip_rat **test;
  pip_rat **value;
} piece;

typedef struct {
  pip_solution *sol;
  int np, nisl, nvar;
  int big;                  /* entry of the big parameter in a form, 0 for none */
  int ours, negative;
  int homogeneous;          /* rational unknowns, and no constant anywhere */
  int width;                /* entries of a form */
  int nnew;
  pip_newparm newparm[MAXNEW];
  int npiece, cap;
  piece *pieces;
  pip_rat **values;         /* of the piece being read */
  pip_rat **tests;          /* of the basic set being read */
  int ntest, ok;
} solver;

static pip_rat *form(solver *S)
{
  int i;
  pip_rat *f = grab(S->sol, S->width * sizeof(pip_rat));
  for (i = 0; i < S->width; i++) f[i].den = 1;
  return f;
}

static void add_times(solver *S, pip_rat *f, pip_rat c, pip_rat *g)
{
  int i;
  if (c.num == 0) return;
  for (i = 0; i < S->width; i++) f[i] = add(f[i], mul(c, g[i]));
}

/* The new parameter floor(num / den), num a form with integer entries; its index. */
static int new_parameter(solver *S, pip_rat *num, long long den)
{
  int k, i, size = S->np + S->nnew + 1;
  long long *n = grab(S->sol, size * sizeof(long long));
  for (i = 0; i < S->np; i++) n[i] = num[1 + i].num;
  for (i = 0; i < S->nnew; i++) n[S->np + i] = num[1 + S->nisl + i].num;
  n[size - 1] = num[0].num;
  for (k = 0; k < S->nnew; k++) {
    pip_newparm *p = &S->newparm[k];
    int same = p->den == den && p->num[p->size - 1] == n[size - 1];
    for (i = 0; same && i < size - 1; i++) same = n[i] == (i < p->size - 1 ? p->num[i] : 0);
    if (same) return k;
  }
  if (S->nnew == MAXNEW) {
    fprintf(stderr, "pip: more than %d new parameters\n", MAXNEW);
    exit(1);
  }
  S->newparm[k].rank = S->np + k;
  S->newparm[k].size = size;
  S->newparm[k].num = n;
  S->newparm[k].den = den;
  return S->nnew++;
}

/* floor(e) as a form: the big part is kept aside, the rest becomes a constant, itself, or a
   new parameter. */
static pip_rat *floor_form(solver *S, pip_rat *e)
{
  pip_rat *f = form(S), b = {0, 1};
  long long d = 1;
  int i, constant = 1;
  if (S->big) { b = e[S->big]; e[S->big] = rat(0, 1); }
  for (i = 0; i < S->width; i++) {
    d = d / gcd(d, e[i].den) * e[i].den;
    if (i && e[i].num) constant = 0;
  }
  if (constant)
    f[0] = rat(floordiv(e[0].num, e[0].den), 1);
  else if (d == 1)
    memcpy(f, e, S->width * sizeof(pip_rat));
  else {
    for (i = 0; i < S->width; i++) e[i] = rat(e[i].num * (d / e[i].den), 1);
    f[1 + S->nisl + new_parameter(S, e, d)] = rat(1, 1);
  }
  if (S->big) f[S->big] = b;
  return f;
}

static pip_rat **div_forms(solver *S, isl_local_space *ls);

/* The form of aff, whose divisions are divs. */
static pip_rat *aff_form(solver *S, isl_aff *aff, pip_rat **divs)
{
  pip_rat *f = form(S);
  int i, nd = isl_aff_dim(aff, isl_dim_div);
  f[0] = of_val(isl_aff_get_constant_val(aff));
  for (i = 0; i < S->nisl; i++) f[1 + i] = of_val(isl_aff_get_coefficient_val(aff, isl_dim_param, i));
  for (i = 0; i < nd; i++) add_times(S, f, of_val(isl_aff_get_coefficient_val(aff, isl_dim_div, i)), divs[i]);
  return f;
}

/* The forms of the divisions of ls; each may use the earlier ones. */
static pip_rat **div_forms(solver *S, isl_local_space *ls)
{
  int k, nd = isl_local_space_dim(ls, isl_dim_div);
  pip_rat **divs = grab(S->sol, (nd + 1) * sizeof(pip_rat *));
  for (k = 0; k < nd; k++) {
    isl_aff *a = isl_local_space_get_div(ls, k);
    divs[k] = floor_form(S, aff_form(S, a, divs));
    isl_aff_free(a);
  }
  return divs;
}

static void push_test(solver *S, pip_rat *f)
{
  S->tests = realloc(S->tests, (S->ntest + 1) * sizeof(pip_rat *));
  S->tests[S->ntest++] = f;
}

static isl_stat on_constraint(isl_constraint *c, void *user)
{
  solver *S = user;
  isl_local_space *ls = isl_constraint_get_local_space(c);
  pip_rat **divs = div_forms(S, ls);
  pip_rat *f = form(S);
  int i, nd = isl_local_space_dim(ls, isl_dim_div), eq = isl_constraint_is_equality(c);
  f[0] = of_val(isl_constraint_get_constant_val(c));
  for (i = 0; i < S->nisl; i++) f[1 + i] = of_val(isl_constraint_get_coefficient_val(c, isl_dim_param, i));
  for (i = 0; i < nd; i++) add_times(S, f, of_val(isl_constraint_get_coefficient_val(c, isl_dim_div, i)), divs[i]);
  isl_local_space_free(ls);
  isl_constraint_free(c);
  /* isl takes the parameters as integers and writes a strict condition f > 0 as f - 1 >= 0;
     on a cone, where every condition is f >= 0 or f > 0, the constant is only that. */
  if (S->homogeneous) f[0] = rat(0, 1);
  if (S->big && f[S->big].num) {
    if (eq || f[S->big].num < 0) S->ok = 0;
    return isl_stat_ok;
  }
  push_test(S, f);
  if (eq) {
    pip_rat *g = form(S);
    add_times(S, g, rat(-1, 1), f);
    push_test(S, g);
  }
  return isl_stat_ok;
}

static isl_stat on_basic_set(isl_basic_set *bset, void *user)
{
  solver *S = user;
  S->tests = NULL; S->ntest = 0; S->ok = 1;
  isl_basic_set_foreach_constraint(bset, on_constraint, S);
  isl_basic_set_free(bset);
  if (!S->ok) { free(S->tests); return isl_stat_ok; }
  if (S->npiece == S->cap) {
    S->cap = 2 * S->cap + 8;
    S->pieces = realloc(S->pieces, S->cap * sizeof(piece));
  }
  S->pieces[S->npiece].ntest = S->ntest;
  S->pieces[S->npiece].test = grab(S->sol, (S->ntest + 1) * sizeof(pip_rat *));
  if (S->ntest) memcpy(S->pieces[S->npiece].test, S->tests, S->ntest * sizeof(pip_rat *));
  free(S->tests);
  S->pieces[S->npiece++].value = S->values;
  return isl_stat_ok;
}

static isl_stat on_piece(isl_set *set, isl_multi_aff *ma, void *user)
{
  solver *S = user;
  int k;
  pip_rat **values = S->values = grab(S->sol, (S->nvar + 1) * sizeof(pip_rat *));
  for (k = 0; k < S->nvar; k++) {
    isl_aff *a = isl_multi_aff_get_aff(ma, k);
    isl_local_space *ls = isl_aff_get_local_space(a);
    pip_rat *v = aff_form(S, a, div_forms(S, ls));
    isl_local_space_free(ls);
    isl_aff_free(a);
    if (S->negative) v[S->big] = add(v[S->big], rat(-1, 1));
    if (S->ours && v[S->big].num) v[0].den = 0;
    values[k] = v;
  }
  isl_multi_aff_free(ma);
  set = isl_set_compute_divs(set);
  isl_set_foreach_basic_set(set, on_basic_set, S);
  isl_set_free(set);
  return isl_stat_ok;
}

/* A form as the caller's row: parameters, new parameters, constant. */
static pip_rat *row(solver *S, pip_rat *f)
{
  int i, w = S->sol->width;
  pip_rat *r = grab(S->sol, w * sizeof(pip_rat));
  if (f[0].den == 0) {
    for (i = 0; i < w; i++) r[i] = rat(0, 1);
    r[w - 1].num = 1; r[w - 1].den = 0;
    return r;
  }
  for (i = 0; i < S->np; i++) r[i] = f[1 + i];
  for (i = 0; i < S->nnew; i++) r[S->np + i] = f[1 + S->nisl + i];
  r[w - 1] = f[0];
  return r;
}

typedef struct { char *s; size_t n, cap; } text;

static void put(text *t, const char *fmt, ...)
{
  va_list ap;
  int n;
  for (;;) {
    va_start(ap, fmt);
    n = vsnprintf(t->s + t->n, t->cap - t->n, fmt, ap);
    va_end(ap);
    if (n >= 0 && t->n + n < t->cap) break;
    t->cap = 2 * t->cap + n + 64;
    t->s = realloc(t->s, t->cap);
  }
  t->n += n;
}

static const char *bigname(solver *S, char *name)
{
  if (S->ours) return "B";
  sprintf(name, "p%d", S->big - 1);
  return name;
}

/* One row as an isl constraint: [kind, unknowns (nv of them), parameters, constant]. */
static void constraint(solver *S, text *t, long long *r, int nv)
{
  char name[24];
  long long bigc = 0;
  int i;
  put(t, " and 0");
  for (i = 0; i < nv; i++) {
    if (!r[1 + i]) continue;
    put(t, "%+lld*x%d", r[1 + i], i);
    if (S->negative) bigc -= r[1 + i];
  }
  for (i = 0; i < S->np; i++) {
    long long c = r[1 + nv + i];
    if (S->negative && !S->ours && i == S->big - 1) { c += bigc; bigc = 0; }
    if (c) put(t, "%+lld*p%d", c, i);
  }
  if (bigc) put(t, "%+lld*%s", bigc, bigname(S, name));
  put(t, "%+lld %s 0", r[1 + nv + S->np], r[0] == 0 ? "=" : ">=");
}

/* The decision context: the parameters (the big one included) and the new parameters as
   coordinates, under the caller's context and the definitions of the new parameters. */
static void dimensions(solver *S, text *t)
{
  int i;
  put(t, "{ [");
  for (i = 0; i < S->np; i++) put(t, "%sp%d", i ? "," : "", i);
  if (S->ours) put(t, "%sB", S->np ? "," : "");
  for (i = 0; i < S->nnew; i++) put(t, "%sq%d", i || S->nisl ? "," : "", i);
  put(t, "] : 0 = 0");
}

static void linear(solver *S, text *t, pip_rat *f, int sign)
{
  int i;
  put(t, " and 0%+lld", sign * f[0].num);
  for (i = 0; i < S->nisl; i++)
    if (f[1 + i].num) {
      if (i < S->np) put(t, "%+lld*p%d", sign * f[1 + i].num, i);
      else put(t, "%+lld*B", sign * f[1 + i].num);
    }
  for (i = 0; i < S->nnew; i++)
    if (f[1 + S->nisl + i].num) put(t, "%+lld*q%d", sign * f[1 + S->nisl + i].num, i);
}

/* The part of ctx where f >= 0, or where f < 0 (f <= -1: parameters are integers). */
static isl_set *side(solver *S, isl_set *ctx, pip_rat *f, int positive)
{
  text t = {0};
  isl_set *r;
  dimensions(S, &t);
  linear(S, &t, f, positive ? 1 : -1);
  put(&t, "%s >= 0 }", positive ? "" : "-1");
  r = isl_set_intersect(isl_set_copy(ctx), isl_set_read_from_str(isl_set_get_ctx(ctx), t.s));
  free(t.s);
  return r;
}

static pip_quast *tree(solver *S, int k, isl_set *ctx, pip_quast **leaf, pip_quast *none);

/* Tests j and on of piece k under ctx: a test that ctx decides is not asked. */
static pip_quast *chain(solver *S, int k, int j, isl_set *ctx, pip_quast **leaf, pip_quast *none)
{
  isl_set *yes, *no;
  pip_quast *q;
  if (j == S->pieces[k].ntest) { isl_set_free(ctx); return leaf[k]; }
  yes = side(S, ctx, S->pieces[k].test[j], 1);
  no = side(S, ctx, S->pieces[k].test[j], 0);
  isl_set_free(ctx);
  if (isl_set_is_empty(yes)) { isl_set_free(yes); return tree(S, k + 1, no, leaf, none); }
  if (isl_set_is_empty(no)) { isl_set_free(no); return chain(S, k, j + 1, yes, leaf, none); }
  q = grab(S->sol, sizeof(pip_quast));
  q->condition = row(S, S->pieces[k].test[j]);
  q->then = chain(S, k, j + 1, yes, leaf, none);
  q->otherwise = tree(S, k + 1, no, leaf, none);
  return q;
}

static pip_quast *tree(solver *S, int k, isl_set *ctx, pip_quast **leaf, pip_quast *none)
{
  if (k == S->npiece || isl_set_is_empty(ctx)) { isl_set_free(ctx); return none; }
  return chain(S, k, 0, ctx, leaf, none);
}

pip_solution *pip_solve(int nrow, long long **domain, int ncrow, long long **context,
                        int nvar, int nparm, int big, int options, int verbose)
{
  solver *S = calloc(1, sizeof(solver));
  pip_solution *sol = calloc(1, sizeof(pip_solution));
  text set = {0}, ctx = {0}, parms = {0}, decision = {0};
  isl_ctx *ic;
  isl_pw_multi_aff *pma;
  pip_quast **leaf, *none;
  int i, k;

  S->sol = sol;
  S->np = nparm;
  S->nvar = nvar;
  S->negative = (options & PIP_NEGATIVE_UNKNOWNS) != 0;
  if (big > nvar && big <= nvar + nparm) S->big = big - nvar;
  else if (S->negative) { S->ours = 1; S->big = nparm + 1; }
  S->nisl = nparm + S->ours;
  S->width = 1 + S->nisl + MAXNEW;
  S->homogeneous = !(options & PIP_INTEGER);
  for (i = 0; i < nrow; i++)
    if (domain[i] && domain[i][1 + nvar + nparm]) S->homogeneous = 0;
  for (i = 0; i < ncrow; i++)
    if (context[i] && context[i][1 + nparm]) S->homogeneous = 0;

  put(&parms, "[");
  for (i = 0; i < nparm; i++) put(&parms, "%sp%d", i ? "," : "", i);
  if (S->ours) put(&parms, "%sB", nparm ? "," : "");
  put(&parms, "] -> ");
  put(&set, "%s{ %s[", parms.s, (options & PIP_INTEGER) ? "" : "rat: ");
  for (i = 0; i < nvar; i++) put(&set, "%sx%d", i ? "," : "", i);
  put(&set, "] : 0 = 0");
  for (i = 0; i < nvar; i++) put(&set, " and x%d >= 0", i);
  for (i = 0; i < nrow; i++)
    if (domain[i]) constraint(S, &set, domain[i], nvar);
  if (!(options & PIP_NEGATIVE_PARMS))
    for (i = 0; i < nparm; i++) put(&ctx, " and p%d >= 0", i);
  for (i = 0; i < ncrow; i++)
    if (context[i]) constraint(S, &ctx, context[i], 0);
  put(&set, "%s }", ctx.n ? ctx.s : "");
  if (verbose > 0) fprintf(stderr, "pip: %s\n", set.s);

  ic = isl_ctx_alloc();
  pma = isl_set_lexmin_pw_multi_aff(isl_set_read_from_str(ic, set.s));
  if (pma) isl_pw_multi_aff_foreach_piece(pma, on_piece, S);
  isl_pw_multi_aff_free(pma);

  /* The tree: the pieces in turn, each by its tests, each test asked where the path leaves it
     open; the new parameters are defined as in isl, floor(num / den). */
  sol->width = nparm + S->nnew + 1;
  dimensions(S, &decision);
  put(&decision, "%s", ctx.n ? ctx.s : "");
  for (k = 0; k < S->nnew; k++) {
    pip_newparm *p = &S->newparm[k];
    put(&decision, " and 0");
    for (i = 0; i < p->size - 1; i++)
      if (p->num[i]) put(&decision, "%+lld*%c%d", p->num[i], i < nparm ? 'p' : 'q', i < nparm ? i : i - nparm);
    put(&decision, "%+lld - %lld*q%d >= 0", p->num[p->size - 1], p->den, k);
    put(&decision, " and 0");
    for (i = 0; i < p->size - 1; i++)
      if (p->num[i]) put(&decision, "%+lld*%c%d", -p->num[i], i < nparm ? 'p' : 'q', i < nparm ? i : i - nparm);
    put(&decision, "%+lld + %lld*q%d + %lld >= 0", -p->num[p->size - 1], p->den, k, p->den - 1);
  }
  put(&decision, " }");
  none = grab(sol, sizeof(pip_quast));
  leaf = calloc(S->npiece + 1, sizeof(pip_quast *));
  for (k = 0; k < S->npiece; k++) {
    leaf[k] = grab(sol, sizeof(pip_quast));
    leaf[k]->nlist = nvar;
    leaf[k]->list = grab(sol, (nvar + 1) * sizeof(pip_rat *));
    for (i = 0; i < nvar; i++) leaf[k]->list[i] = row(S, S->pieces[k].value[i]);
  }
  sol->root = tree(S, 0, isl_set_read_from_str(ic, decision.s), leaf, none);
  isl_ctx_free(ic);
  if (S->nnew && sol->root != none) {
    sol->root->nnew = S->nnew;
    sol->root->newparm = grab(sol, S->nnew * sizeof(pip_newparm));
    memcpy(sol->root->newparm, S->newparm, S->nnew * sizeof(pip_newparm));
  }
  free(leaf);
  free(S->pieces);
  free(S);
  free(set.s); free(ctx.s); free(parms.s); free(decision.s);
  return sol;
}

void pip_solution_free(pip_solution *s)
{
  void **b = s->memory;
  while (b) { void **n = b[0]; free(b); b = n; }
  free(s);
}
