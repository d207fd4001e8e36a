/*
 * Checked exception carrying an optional message; both constructors pass straight to Exception.
 */
package ie.sytadex.gis;

public class InvalidGridReferenceException extends Exception {
    public InvalidGridReferenceException() {
        super();
    }

    public InvalidGridReferenceException(String s) {
        super(s);
    }
}
