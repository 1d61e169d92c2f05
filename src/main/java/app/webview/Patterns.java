package app.webview;

import java.util.regex.Pattern;

public abstract class Patterns {
    /**
     * Matches a single type/subtype pair made of word characters, plus and minus, in any case.
     */
    public static final Pattern mimeTypePattern = Pattern.compile("^[+\\-\\w]+/[+\\-\\w]+$", Pattern.CASE_INSENSITIVE);
    /**
     * The unescaped dot matches any character, so the optional prefix is not limited to a real
     * subdomain.
     */
    public static final Pattern obcyUrlPattern = Pattern.compile("^https?://([a-zA-Z0-9_]+.)?(6obcy|obcy).*", Pattern.CASE_INSENSITIVE);
}
