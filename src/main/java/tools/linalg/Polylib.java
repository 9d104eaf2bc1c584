package tools.linalg;

public class Polylib {

	/**
	 * The multiple-precision names hold until setPrecision picks others.
	 */
	static String library1 = "projMP";
	static String library2 = "bestProjMP";
	static String library3 = "rayMP";

	/**
	 * Set Polylib functions' precision: should be 32, 64 or something else for multiple precision
	 */
	public static void setPrecision(int precision) {
		// Any precision other than 32 or 64 falls back to the multiple-precision names.
		switch (precision) {
		case 32:
			library1 = "proj32";
			library2 = "bestProj32";
			library3 = "ray32";
			break;
		case 64:
			library1 = "proj64";
			library2 = "bestProj64";
			library3 = "ray64";
			break;
		default:
			library1 = "projMP";
			library2 = "bestProjMP";
			library3 = "rayMP";
		}

		// Only library1 and library3 are loaded here; library2 is named but not loaded by this
		// method.
		System.loadLibrary(library1);
		System.loadLibrary(library3);

	}

	// while using a function
	// we assume that library is loaded
	public native static int[][] proj(int[][] folded,int folded_dim,int space_dim, int time_dim);

	public native static int[][] bestProj(int[][] folded,int folded_dim,int space_dim, int time_dim);

	public native static int[][] ray(int[][] Pol,int Pol_dim, int centre_dim);

}
