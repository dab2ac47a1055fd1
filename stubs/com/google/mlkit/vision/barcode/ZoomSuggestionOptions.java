package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit's zoom suggestion options (ML Kit can't run here): only the callback type.
 */
public class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
