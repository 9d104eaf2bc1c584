package tools.linalg;

/**
 * Exception thrown when a non linear object is met where only linear
 * ones are accepted.
 */

public class NonLinearException extends Exception {

    /**
     * A fixed serial number keeps serialized instances compatible between builds of this class.
     */
    public static final long serialVersionUID = 3632638527362204081L;

    public NonLinearException() {
	super("Non linear object");
    }

    public NonLinearException(String message) {
	super(message);
    }
}
