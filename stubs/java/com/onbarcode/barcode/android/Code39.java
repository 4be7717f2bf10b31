package com.onbarcode.barcode.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for OnBarcode's Android Code39 (barcode library): draws the data as Code 39 bars,
 * framed by the '*' start and stop characters, in the given width and height from the top left of
 * the rectangle.
 */
public class Code39 {

    private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";

    /**
     * One pattern per character above: bar, space, bar, ... (9 elements), '1' being wide.
     */
    private static final String[] PATTERNS = {
            "000110100", "100100001", "001100001", "101100000", "000110001",
            "100110000", "001110000", "000100101", "100100100", "001100100",
            "100001001", "001001001", "101001000", "000011001", "100011000",
            "001011000", "000001101", "100001100", "001001100", "000011100",
            "100000011", "001000011", "101000010", "000010011", "100010010",
            "001010010", "000000111", "100000110", "001000110", "000010110",
            "110000001", "011000001", "111000000", "010010001", "110010000",
            "011010000", "010000101", "110000100", "011000100", "010101000",
            "010100010", "010001010", "000101010", "010010100"
    };

    private static final int WIDE = 3;
    private static final int QUIET_ZONE = 10;
    /** Narrow widths per character: 6 narrow, 3 wide and the narrow gap after it. */
    private static final int CHARACTER_WIDTH = 6 + 3 * WIDE + 1;

    private String data;
    private float barcodeWidth;
    private float barcodeHeight;
    private boolean autoResize;

    public void setData(String data) {
        this.data = data;
    }

    public void setBarcodeWidth(float barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public void setBarcodeHeight(float barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    /**
     * With auto-resize the bars are stretched to fill the width; without, each narrow bar is a
     * whole number of pixels (at least one).
     */
    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    /**
     * Sizes here are pixels already, so the resolution changes nothing.
     */
    public void setResolution(int resolution) {
    }

    public void drawBarcode(Canvas canvas, RectF rect) throws Exception {
        if (data == null || data.isEmpty()) {
            throw new IllegalArgumentException("No data to encode");
        }
        String text = "*" + data.toUpperCase() + "*";
        for (int i = 1; i < text.length() - 1; i++) {
            if (text.charAt(i) == '*' || CHARACTERS.indexOf(text.charAt(i)) < 0) {
                throw new IllegalArgumentException("Code 39 cannot encode '" + text.charAt(i) + "'");
            }
        }

        float width = barcodeWidth > 0 ? barcodeWidth : rect.width();
        float height = barcodeHeight > 0 ? barcodeHeight : rect.height();
        int units = 2 * QUIET_ZONE + text.length() * CHARACTER_WIDTH - 1;
        float narrow = width / units;
        if (!autoResize) {
            narrow = Math.max(1, (float) Math.floor(narrow));
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect.left, rect.top, rect.left + width, rect.top + height, paint);
        paint.setColor(Color.BLACK);

        float x = rect.left + QUIET_ZONE * narrow;
        for (int i = 0; i < text.length(); i++) {
            String pattern = PATTERNS[CHARACTERS.indexOf(text.charAt(i))];
            for (int e = 0; e < pattern.length(); e++) {
                float w = pattern.charAt(e) == '1' ? WIDE * narrow : narrow;
                if (e % 2 == 0) {
                    canvas.drawRect(x, rect.top, x + w, rect.top + height, paint);
                }
                x += w;
            }
            x += narrow;
        }
    }
}
