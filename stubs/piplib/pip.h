/*
 * Stand-in for the parametric integer programming library that the tools.linalg.Pip glue
 * (src/main/c/javapip.c) was written against; no package registry serves that library.
 * Only what the glue calls is here, written from the glue's needs.  The lexicographic
 * minima themselves are computed by isl (Debian libisl-dev); this code adds the big
 * parameter, unknowns of either sign, and the translation of isl's pieces and integer
 * divisions into a tree of tests with new parameters.
 */
#ifndef PIP_H
#define PIP_H

#define PIP_INTEGER            1  /* unknowns are integers, else rationals */
#define PIP_NEGATIVE_PARMS     2  /* parameters may be negative, else they are >= 0 */
#define PIP_NEGATIVE_UNKNOWNS  4  /* unknowns may be negative, else they are >= 0 */

/* A rational; den == 0 stands for an unbounded value. */
typedef struct { long long num, den; } pip_rat;

/* floor(num . (parameters, earlier new parameters, 1) / den), at column rank among the
   parameters; num has size entries. */
typedef struct {
  int rank, size;
  long long *num;
  long long den;
} pip_newparm;

/* A test node has a condition, meaning condition . (parameters, new parameters, 1) >= 0,
   and two branches; a leaf has a list of rows, one per unknown, in the same layout; a node
   with neither has no solution.  Branches may be shared between nodes. */
typedef struct pip_quast {
  int nnew;
  pip_newparm *newparm;
  pip_rat *condition;
  struct pip_quast *then, *otherwise;
  int nlist;
  pip_rat **list;
  void *user;                      /* left to the caller */
} pip_quast;

typedef struct pip_solution {
  pip_quast *root;
  int width;                       /* entries of every condition and leaf row */
  void *memory;
} pip_solution;

/* Rows of the domain: [kind (0: = 0, 1: >= 0), unknowns, parameters, constant]; a null row is
   skipped.  Rows of the context: [kind, parameters, constant].  big is the column of the
   domain rows that holds the big parameter, or a negative number for none.  The result is
   the lexicographic minimum of the unknowns as a function of the parameters; never NULL. */
pip_solution *pip_solve(int nrow, long long **domain, int ncrow, long long **context,
                        int nvar, int nparm, int big, int options, int verbose);
void pip_solution_free(pip_solution *s);

#endif
