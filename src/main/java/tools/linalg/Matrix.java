/*
 * Holds an integer constraint system in which each row has a kind flag in column 0, the m =
 * ncol−nparm−delta variable columns next, then the parameter columns and the constant in the last
 * column. project removes the variables over the rationals (equality substitution, then bounded
 * Fourier-Motzkin) and hands the rest to Polylib; projict does the same with integer-exact steps
 * and hands the rest to Pip. solve and ray pass the system straight to Pip or Polylib. project and
 * projict rewrite tableau and nrow in place, so the matrix holds the reduced system afterwards.
 */
package tools.linalg;

import java.io.PrintStream;

import tools.mypad.Ensemble;
import tools.mypad.Expression;
import tools.mypad.Pretty;
import tools.mypad.Ratio;
import tools.mypad.Vecteur;

public class Matrix
{
    public int [][] tableau;
    public int [][] context;
    public int nparm, nrow, ncol;
    /**
     * Counts the two columns that are neither variables nor parameters: the kind flag and the
     * constant.
     */
    static final int delta = 2;
    static Pretty debugFile = null;

    public static void registerPretty(Pretty pretty) {
	debugFile = pretty;
    }
    public void show(Pretty ps) {
	ps.output("nparam " + nparm);
	ps.output(" nrow " + nrow);
	ps.outFlush(" ncol " + ncol);
	for (int line = 0; line < nrow; line += 1) {
	    for (int column = 0; column < ncol; column += 1) {
		ps.output(" " + tableau[line][column]);
	    }
	    ps.outFlush("");
	}
	if (context != null) {
	    ps.outFlush("context");
	    int ccol = context[0].length;
	    for (int line = 0; line < context.length; line += 1) {
		for (int column = 0; column < ccol; column += 1) {
		    ps.output(" " + context[line][column]);
		}
		ps.outFlush("");
	    }
	}
    }

    /**
     * Takes the column count m before the row count n.
     */
    public Matrix(int [][] t, int [][] c, int p, int m, int n) {
	nparm = p;
	nrow = n;
	ncol = m;
	tableau = t;
	context = c;
    }

    public static void showArray(int [][] aux, Pretty ps) {
	int l = aux.length;
	// An empty array has no row 0 to read the column count from.
	if (l == 0) { return; };
	int c = aux[0].length;
	for (int i=0; i<l; i++) {
	    for (int j=0; j<c; j++) {
		ps.output(aux[i][j] + " ");
	    }
	    ps.flush();
	}
	    
    }

    // Eliminates the first m = ncol-nparm-delta variables.
    // Rows whose column 0 is zero are equalities and are used first
    // to substitute a variable; the remaining variables are eliminated
    // Fourier-Motzkin style when the system does not grow too much.
    public Matrix project() throws tools.mypad.ForbiddenOp
    {
	int m = ncol-nparm-delta;
	int nrm1 = nrow;

	// An equality (flag 0) is used to eliminate its variable with the smallest nonzero absolute
	// coefficient from every other live row, then the equality is marked −1 so compaction drops
	// it.
	for (int lineBegin=0; lineBegin < nrow; lineBegin++) {
	    if (tableau[lineBegin][0] == 0) {
		// Choose the column with the lowest non zero coefficient
		int nColonne = -1;
		int minCoeff = Integer.MAX_VALUE;
		for (int coeff = 0; coeff < m; coeff += 1) {
		    int current = tableau[lineBegin][coeff+1];
		    if (current == 0)
			continue;
		    current = Math.abs(current);
		    if (current < minCoeff) {
			minCoeff = current;
			nColonne = coeff;
		    }
		}
		if (nColonne >= 0) {
		    boolean negative = (tableau[lineBegin][nColonne+1] < 0);
		    for (int lineTry =0; lineTry < nrow; lineTry++) {
			if (tableau[lineTry][0] < 0)
			    continue;
			if (lineBegin == lineTry)
			    continue;
			int coeffTry = tableau[lineTry][nColonne+1];
			if (coeffTry == 0)
			    continue;
			if (negative) {
			    coeffTry = -coeffTry;
			}
			// Row lineTry becomes g·lineTry − h·lineBegin, which cancels the chosen column: with
			// coefficients 2 in lineBegin and 3 in lineTry, d = 1, g = 2, h = 3 and 2·3 − 3·2 = 0.
			int d = Ratio.gcd(minCoeff, coeffTry);
			if (d==0) {
			    throw new tools.mypad.ForbiddenOp("Zero Divide");
			}
			// g stays positive, so an inequality is scaled by a positive factor and keeps its
			// direction.
			d = Math.abs(d);
			int g = minCoeff/d;
			int h = coeffTry/d;
			for (int i = 1; i < ncol; i += 1) {
			    tableau[lineTry][i] =
				g*tableau[lineTry][i]
				- h*tableau[lineBegin][i];
			}
		    }
		    tableau[lineBegin][0] = -1;
		    nrm1--;
		}
	    }
	}

	// nrm1 counts the rows still flagged ≥ 0, so newT is filled exactly.
	int [][] newT = new int[nrm1][];
	int i = 0;
	for (int k = 0; k < nrow; k++) {
	    if (tableau[k][0] >= 0) {
		newT[i++] = tableau[k];
	    }
	}
	tableau = newT;
	nrow = nrm1;

	// Each row keeps the set of original row indices it was built from; combined rows take the
	// union of their two sources.
	Ensemble[] e = new Ensemble[nrow];
	for (int k=0; k<nrow; k++) {
	    e[k] = new Ensemble(new Expression(k));
	}

	Ensemble[] e1;
	for (int k=0; k<m; k++) {
	    int cz = 0;		// cz == nb of zero coefficient constraints
	    int cn = 0;		// cn == nb of negative coefficient constraints
	    int cp = 0;		// cp == nb of positive coefficient constraints
	    for (int j=0; j<nrow; j++) {
		if (tableau[j][k+ delta-1] > 0)
		    cp ++;
		else if (tableau[j][k+ delta-1] < 0)
		    cn++;
		else
		    cz++;
	    }
	    int cc = cp*cn+cz;
	    // If the variable has no lower bound or no upper bound, every row using it can be dropped
	    // and only the cz rows without it stay.
	    if (cp == 0 || cn == 0) {
		i = 0;
		int[][] auxTable = new int[cz][ncol];
		for (int j=0; j<nrow; j++) {
		    if (tableau[j][k+ delta-1] == 0)
			auxTable[i++] = tableau[j];
		}
		tableau = auxTable;
		nrow = i;
	    } else {
		// Fourier-Motzkin is applied only when it grows the system by at most delta rows;
		// otherwise the variable is left for Polylib.proj.
		if ((cc - nrow) <= delta) {
		    int[][] auxTable = new int[cc][ncol]; // cpn Matrix
		    int tl = 0;		// cpn Matrix line counter
		    e1= new Ensemble[cc];
		    Ensemble had = new Ensemble();
		    for (int j=0; j<nrow; j++) {
			// Negative rows are consumed only as partners of positive rows below.
			if (tableau[j][k+ delta-1] < 0) continue;
			if (tableau[j][k+ delta-1] == 0) {
			    Vecteur tz = new Vecteur(tableau[j], ncol);
			    if (! had.contains(tz)) { // Two times
				auxTable[tl] = tableau[j];
				e1[tl++] = e[j]; 
				had.add(tz);
			    }
			} else {
			    int xpos = tableau[j][k+ delta-1];
			    for(int j8=0; j8<nrow; j8++) {
				if (tableau[j8][k+ delta-1] < 0) {
				    e1[tl] = Ensemble.union(e[j], e[j8]);
				    auxTable[tl][0] = 1;
				    int xneg = tableau[j8][k+ delta-1];
				    // The new row is (xpos/d)·neg − (xneg/d)·pos; both factors are positive, so
				    // the direction holds and variable k cancels: xpos = 2, xneg = −3 give 2·neg +
				    // 3·pos.
				    int d = Ratio.gcd(xpos, - xneg);
				    int g = xpos/d;
				    int h = xneg/d;
				    for (int ncj=1; ncj<ncol; ncj++) {
					auxTable[tl][ncj] =
					    g*tableau[j8][ncj]
					    - h*tableau[j][ncj];
				    }
				    // Printed only when the combined row still has a nonzero coefficient for
				    // variable k.
				    if (debugFile != null &&
					auxTable[tl][k+delta-1] != 0) {
					debugFile.outFlush("d " + d
							   + " xpos " + xpos
							   + " xneg " + xneg
							   + " "
							   + tableau[j][k+delta-1]
							   + " "
							   + tableau[j8][k+delta-1]
							   );
				    }
				    Vecteur tz = new Vecteur(auxTable[tl],
							     ncol);
				    // A duplicate does not advance tl, so the next combination overwrites its
				    // slot.
				    if (! had.contains(tz))
					{
					    tl++;
					    had.add(tz);
					}
				}
			    }
			}
		    }
		    tableau = auxTable;
		    e = e1;
		    nrow = tl;
		}
	    }
	}
	int[][] pips = Polylib.proj(tableau, m, nrow, ncol);
	// The result has nparm+2 columns and nparm 0, so its parameter columns count as variables for
	// later calls.
	Matrix resultat = new Matrix(pips, null, 0, nparm+2, pips.length);
	return resultat;
    }

    // Integer variant: only unit coefficients are used for elimination,
    // the result is computed by PIP
    public Quast projict() throws tools.mypad.ForbiddenOp
    {
	int m = ncol-nparm-delta;
	int nrm1 = nrow;

	int xneg = 0, xpos = 0;

	for (int lineBegin=0; lineBegin < nrow; lineBegin++) {
	    if (tableau[lineBegin][0] == 0) {
		// Choose a column whose coefficient is 1 or -1
		int nColonne = -1;
		int minCoeff = Integer.MAX_VALUE;
		// The scan does not stop, so the last unit column found is the one used.
		for (int coeff = 0; coeff < m; coeff += 1) {
		    int current = tableau[lineBegin][coeff+1];
		    if (current == 0)
			continue;
		    current = Math.abs(current);
		    if (current == 1) {
			minCoeff = current;
			nColonne = coeff;
		    }
		}
		if (nColonne >= 0) {
		    boolean negative = (tableau[lineBegin][nColonne+1] < 0);
		    for (int lineTry =0; lineTry < nrow; lineTry++) {
			if (tableau[lineTry][0] < 0)
			    continue;
			if (lineBegin == lineTry)
			    continue;
			int coeffTry = tableau[lineTry][nColonne+1];
			if (coeffTry == 0)
			    continue;
			if (negative) {
			    coeffTry = -coeffTry;
			}
			// With minCoeff = 1, a coefficient −1 in lineBegin and 3 in lineTry give coeffTry = −3
			// and lineTry + 3·lineBegin, cancelling 3 + 3·(−1) = 0.
			for (int i = 1; i < ncol; i += 1) {
			    tableau[lineTry][i] =
				minCoeff*tableau[lineTry][i]
				- coeffTry*tableau[lineBegin][i];
			}
		    }
		    tableau[lineBegin][0] = -1;
		    nrm1--;
		}
	    }
	}

	int [][] newT = new int[nrm1][];
	int i = 0;
	for (int k = 0; k < nrow; k++) {
	    if (tableau[k][0] >= 0) {
		// A surviving equality is divided by the gcd of its variable and parameter coefficients:
		// 2x+4y = 6 becomes x+2y = 3, while a constant 5 there has no integer solution and the
		// method returns null.
		if (tableau[k][0] == 0) {
		    int nonUn = 0;
		    for (int c=1; c < ncol-1; c++) {
			nonUn = Ratio.gcd(nonUn, tableau[k][c]);
		    }
		    if (nonUn == 0) {
			// With all coefficients zero, a nonzero constant is a contradiction (null), and a zero
			// constant is a trivial row that is dropped.
			if (tableau[k][ncol-1] != 0) {
			    return null;
			}
			continue;
		    } else {
			if (tableau[k][ncol-1]%nonUn != 0) {
			    return null;
			} else {
			    for (int c=1; c < ncol; c++) {
				tableau[k][c] = tableau[k][c]/nonUn;
			    }
			}
		    }
		} 
		newT[i++] = tableau[k];
	    }
	}
	tableau = newT;
	// Dropped trivial rows leave unused slots at the end of newT, so nrow, not tableau.length, is
	// the row count.
	nrow = i;

	for (int k=0; k<m; k++) {
	    if (debugFile != null) {
		debugFile.outFlush("trying to eliminate var " + k);
	    }
	    // A variable that an equality still holds (its coefficient there is not a unit) is left
	    // to PIP: combining its bounds away would lose the equality.
	    boolean held = false;
	    for (int j=0; j<nrow; j++)
		held |= tableau[j][0] == 0 && tableau[j][k+ delta-1] != 0;
	    if (held) continue;
	    int cz = 0;		// cz == nb of zero coefficient constraints
	    int cn = 0;		// cn == nb of negative coefficient constraints
	    int cp = 0;		// cp == nb of positive coefficient constraints
	    // Equalities count as zero rows, so they are carried over unchanged rather than combined.
	    for (int j=0; j<nrow; j++) {
		if (tableau[j][0] == 0
		    || tableau[j][k+ delta-1] == 0) {
		    cz++;
		} else if (tableau[j][k+ delta-1] > 0) {
		    cp ++;
		} else {
		    cn++;
		}
	    }
	    int cc = cp*cn+cz;
	    if (debugFile != null) {
		debugFile.outFlush("+ " + cp + " - " + cn + " 0 " + cz);
	    }
	    if (cp == 0 || cn == 0) {
		i = 0;
		int[][] auxTable = new int[cz][ncol];
		for (int j=0; j<nrow; j++) {
		    if (tableau[j][0] == 0
			|| tableau[j][k+ delta-1] == 0) {
			auxTable[i++] = tableau[j];
		    }
		}
		tableau = auxTable;
		nrow = i;
	    } else {
		if ((cc - nrow) <= delta) {
		    int[][] auxTable = new int[cc][ncol]; // cpn Matrix
		    int tl = 0;		// cpn Matrix line counter
		    Ensemble had = new Ensemble();
		    for (int j1=0; j1<nrow; j1++) {
			if (tableau[j1][0] == 0) {
			    auxTable[tl++] = tableau[j1];
			} else
			if (tableau[j1][k+ delta-1] < 0) {
			} else if (tableau[j1][k+ delta-1] == 0) {
			    Vecteur tz = new Vecteur(tableau[j1], ncol);
			    if (! had.contains(tz)) {
				auxTable[tl++] = tableau[j1];
				had.add(tz);
			    }
			} else {
			    xpos = tableau[j1][k+ delta-1];
			    for(int j8=0; j8<nrow; j8++) {
				if (tableau[j8][k+ delta-1] < 0) {
				    auxTable[tl][0] = 1;
				    xneg = tableau[j8][k+ delta-1];
				    if (debugFile != null) {
					debugFile.outFlush(" xpos " + xpos
							   + " xneg " + xneg);
				    }
				    // A pair is combined only if one coefficient is a unit, since then the
				    // combination keeps exactly the integer points; a pair with both coefficients
				    // beyond ±1 stops both loops.
				    if (xpos <= 1 || xneg >= -1)
				    for (int ncj=1; ncj<ncol; ncj++) {
					auxTable[tl][ncj] =
					    xpos*tableau[j8][ncj]
					    - xneg*tableau[j1][ncj];
				    }
				    if (xpos > 1 && xneg < -1)
					break;
				    Vecteur tz = new Vecteur(auxTable[tl],
							     ncol);
				    if (! had.contains(tz))
					{
					    tl++;
					    had.add(tz);
					}
				}
			    }
			    if (xpos > 1 
				&& xneg < -1) {
				break;
			    }
			}
		    }
		    // No unit coefficient on either side: the variable is kept
		    if (!(xpos > 1 && xneg < -1)) {
			tableau = auxTable;
			nrow = tl;
			if (debugFile != null) {
			    this.show(debugFile);
			}
		    }
		}
	    }
	}
	// Equals nparm, taken from the current column count; no context is given.
	int m2 = ncol-m-delta;
	Quast resultat = Pip.solve(tableau, null, m, m2, -1, 7, 0);
	if (resultat == null) {
	    Pretty.stdout.outFlush("PIP says null");
	}
	return resultat;
    }


    public Matrix ray() {
	int [][] aux = Polylib.ray(tableau, nrow, ncol);
	Matrix resultat = new Matrix(aux, null, 0, ncol, aux.length);
	return resultat;
    }

    /**
     * integer selects the flag 1 or 0 passed to Pip.
     */
    public Quast solve(int maximize, boolean integer) {
	int m = ncol-nparm-delta;
	Quast resultat = Pip.solve(tableau, context, m, nparm, maximize,
				   integer ? 1 : 0, 0);
	return resultat;
    }

    public static void display(int mat[][], PrintStream s) {
	int row = mat.length;
	if (row>0) {
	    int col = mat[0].length;
	    for (int i=0; i<row;i++) {
		for (int j=0; j<col; j++)
		    if (mat[i][j]>=0) {
			s.print("  " + mat[i][j]);
		    } else {
			s.print(" " + mat[i][j]);
		    }
		s.println();
	    }
	} else {
	    s.println("empty array");
	}
    }
}
