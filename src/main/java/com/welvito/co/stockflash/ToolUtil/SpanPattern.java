package com.welvito.co.stockflash.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a text template: either literal text or the name of a key written in braces.
 * "{user} sent you {product}" splits into key "user", text " sent you ", key "product".
 */
public class SpanPattern {

    private final String value;
    private final boolean key;

    private SpanPattern(String value, boolean key) {
        this.value = value;
        this.key = key;
    }

    public boolean isKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Parts in template order. Empty literal parts are left out; a "{" without a closing "}" is
     * kept as text.
     */
    public static List<SpanPattern> splitBracket(String template) {
        List<SpanPattern> patterns = new ArrayList<>();
        if (template == null) {
            return patterns;
        }
        int index = 0;
        while (index < template.length()) {
            int open = template.indexOf('{', index);
            int close = open < 0 ? -1 : template.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                patterns.add(new SpanPattern(template.substring(index), false));
                break;
            }
            if (open > index) {
                patterns.add(new SpanPattern(template.substring(index, open), false));
            }
            patterns.add(new SpanPattern(template.substring(open + 1, close), true));
            index = close + 1;
        }
        return patterns;
    }
}
