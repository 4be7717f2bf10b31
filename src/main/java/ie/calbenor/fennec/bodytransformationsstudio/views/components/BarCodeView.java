/*
 * Draws the current user's code as a Code 39 barcode. Each constructor runs init, which picks the
 * code and configures the barcode object once. onDraw then paints the barcode into a fixed 600 by
 * 160 box centred horizontally. If the user has neither an access barcode nor a phone number,
 * nothing is drawn.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.onbarcode.barcode.android.Code39;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

public class BarCodeView extends ImageView {

    private Code39 barcode;
    private String code;

    public BarCodeView(Context context) {
        super(context);
        init();
    }

    public BarCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init () {
        // Uses accessBarcode first and falls back to phone; the code stays null when both are
        // null, and it is read only when init runs.
        code = Core.instance.user.accessBarcode != null ? Core.instance.user.accessBarcode :
                Core.instance.user.phone != null ? Core.instance.user.phone : null;
        if (code != null) {
            barcode = new Code39();
            barcode.setData(code);
            barcode.setBarcodeWidth(600f);
            barcode.setBarcodeHeight(160f);
            barcode.setAutoResize(true);
            barcode.setResolution(72);
        }
    }

    @Override
    public void onDraw(Canvas canvas){

        // Get the middle and center the bar code in the view
        RectF bounds = new RectF(this.getWidth() / 2 - 300, 0, this.getWidth() / 2 + 300, 160);

        // The left and right edges are half the view width minus and plus 300, so a
        // 1080-pixel-wide view draws from 240 to 840. ImageView's own onDraw is not called, and
        // any exception from drawBarcode is only printed.
        try {
            if (code != null)
                barcode.drawBarcode(canvas, bounds); // code 39
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
