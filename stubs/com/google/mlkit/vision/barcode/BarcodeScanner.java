package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

import unnamed.PendingTask;
import unnamed.PendingTaskImpl;

/**
 * Stand-in for ML Kit's barcode scanner (ML Kit can't run here): decodes with ZXing, and its task
 * is the project's own.
 */
public class BarcodeScanner {
    private boolean closed;

    public PendingTask process(final InputImage image) {
        final PendingTaskImpl task = new PendingTaskImpl();
        if (closed) {
            task.setException(new IllegalStateException("This detector is already closed!"));
            return task;
        }
        final List<Barcode> barcodes = new ArrayList<>();
        try {
            final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource()));
            for (final Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap)) {
                barcodes.add(new Barcode(result.getText()));
            }
        }
        catch (NotFoundException ex) {
            // No barcode in this image: the result is an empty list.
        }
        task.setResult(barcodes);
        return task;
    }

    public void close() {
        closed = true;
    }
}
