package app.webview;

import java.util.regex.Pattern;

public abstract class Patterns {
    /**
     * Flag 2 is CASE_INSENSITIVE. Matches a single type/subtype pair made of word characters, plus
     * and minus.
     */
    public static final Pattern mimeTypePattern = Pattern.compile("^[+\\-\\w]+/[+\\-\\w]+$", 2);
    /**
     * The unescaped dot matches any character, so the optional prefix is not limited to a real
     * subdomain.
     */
    public static final Pattern obcyUrlPattern = Pattern.compile("^https?://([a-zA-Z0-9_]+.)?(6obcy|obcy).*", 2);
}
