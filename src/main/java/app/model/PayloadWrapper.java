/*
 * Holds a single string value; the name argument is accepted but not stored.
 */
package app.model;

public class PayloadWrapper {

    public String value;

    public PayloadWrapper(String name, String value) {
        this.value = value;
    }
}
