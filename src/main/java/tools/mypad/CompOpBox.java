package tools.mypad;

/**
 * Bit fields to encode compilation options.
 */

public class CompOpBox {
   /**
    * Each option is a distinct bit, so options combine with OR.
    */
   public final static int INT_VARS = 1; // Integers are used for arithmetics
   public final static int SIGNED_PARMS = 1<<1  ;
   public final static int SIGNED_VARS = 1<<2  ;
   public final static int CARVE       = 1<<3  ;
   public final static int CHECK       = 1<<4  ;
   public final static int NO_IMPLY    = 1<<5  ;
   public final static int B_SIMPLIFY  = 1<<6  ; // Apply Boolean simplifications
   public final static int NO_ITE      = 1<<7  ; // Set to forbid if-then-else
   public final static int P_MAXIMIZE  = 1<<8  ; // Report data on pmaximize

   /**
    * Given a string, build the amalgamated code.
    */
    public static int modist(String s) {
	int r = 0;
	for (int i = 0; i < s.length(); i++) {
	    switch (s.charAt(i)) {
	    case 'v': r |= NO_ITE;     break;
	    case 'i': r |= INT_VARS;   break;
	    case 's': r |= SIGNED_PARMS;
		      r |= SIGNED_VARS;break;
	    case 'c': r |= INT_VARS;
		      r |= CARVE;      break;
	    case 'k': r |= CHECK;      break;
	    case 'n': r |= NO_IMPLY;   break;
	    case 'b': r |= B_SIMPLIFY; break;
	    }
	}
	return r;
    }
}
