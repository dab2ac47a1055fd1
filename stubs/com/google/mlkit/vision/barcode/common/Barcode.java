package com.google.mlkit.vision.barcode.common;

/**
 * Stand-in for ML Kit's barcode (ML Kit can't run here): the decoded raw value.
 */
public class Barcode {
    private final String rawValue;

    public Barcode(final String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
