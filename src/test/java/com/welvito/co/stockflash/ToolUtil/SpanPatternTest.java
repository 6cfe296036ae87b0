/*
 * Checks how SpanPattern.splitBracket cuts a template into ordered parts, each marked as a key or
 * as literal text.
 */
package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** Message templates: keys in braces are filled in by the screens, the rest is shown as it is. */
public class SpanPatternTest {

    @Test
    public void splitsKeysFromText() {
        // The template starts with a key, so no empty text part comes before "user"; the parts
        // alternate key, text, key, text.
        List<SpanPattern> parts = SpanPattern.splitBracket("{user} sent you {product}!");
        assertEquals(4, parts.size());
        assertPart(parts.get(0), true, "user");
        assertPart(parts.get(1), false, " sent you ");
        assertPart(parts.get(2), true, "product");
        assertPart(parts.get(3), false, "!");
    }

    @Test
    public void keepsUnclosedBraceAsText() {
        List<SpanPattern> parts = SpanPattern.splitBracket("up {count} of {total");
        assertEquals(3, parts.size());
        assertPart(parts.get(1), true, "count");
        // A brace with no closing brace is not a key; it stays in the literal text along with
        // everything after it.
        assertPart(parts.get(2), false, " of {total");
    }

    private static void assertPart(SpanPattern part, boolean key, String value) {
        assertEquals(key, part.isKey());
        assertEquals(value, part.getValue());
    }
}
