package com.welvito.co.stockflash.ToolUtil;

/**
 * A dotted version such as "2.5.0", compared part by part as numbers: "2.10" is above "2.9", and
 * missing parts count as 0, so "2.5" equals "2.5.0". A part that is not a number counts as 0.
 */
public class VersionComparison implements Comparable<VersionComparison> {

    private final int[] parts;

    public VersionComparison(String version) {
        String[] texts = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            try {
                parts[i] = Integer.parseInt(texts[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(VersionComparison other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
