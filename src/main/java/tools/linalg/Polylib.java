package tools.linalg;

public class Polylib {

	/**
	 * The multiple-precision names hold until setPrecision picks others.
	 */
	static String projLibrary = "projMP";
	static String bestProjLibrary = "bestProjMP";
	static String rayLibrary = "rayMP";

	/**
	 * Set Polylib functions' precision: should be 32, 64 or something else for multiple precision
	 */
	public static void setPrecision(int precision) {
		// Any precision other than 32 or 64 falls back to the multiple-precision names.
		switch (precision) {
		case 32:
			projLibrary = "proj32";
			bestProjLibrary = "bestProj32";
			rayLibrary = "ray32";
			break;
		case 64:
			projLibrary = "proj64";
			bestProjLibrary = "bestProj64";
			rayLibrary = "ray64";
			break;
		default:
			projLibrary = "projMP";
			bestProjLibrary = "bestProjMP";
			rayLibrary = "rayMP";
		}

		// Only projLibrary and rayLibrary are loaded here; bestProjLibrary is named but not loaded
		// by this method.
		System.loadLibrary(projLibrary);
		System.loadLibrary(rayLibrary);

	}

	// while using a function
	// we assume that library is loaded
	public native static int[][] proj(int[][] folded,int folded_dim,int space_dim, int time_dim);

	public native static int[][] bestProj(int[][] folded,int folded_dim,int space_dim, int time_dim);

	public native static int[][] ray(int[][] Pol,int Pol_dim, int centre_dim);

}
