/*
 * Holds three public string fields, label, text and description, and has no behaviour of its own.
 */
package app.bridge;

public final class CopyPayload {
    public String label;
    public String text;
    public String description;
}
