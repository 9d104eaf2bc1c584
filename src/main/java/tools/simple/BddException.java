/*
 * Checked exception raised when a diagram operation fails, carrying no message.
 */
package tools.simple;

public class BddException extends Exception {

}
