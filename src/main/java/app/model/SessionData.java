/*
 * Holds one text field, which starts as an empty string rather than null.
 */
package app.model;

public class SessionData {

    @SuppressWarnings("unused")
    public String text = "";
}
