/*
 * Picasso transformations that share one clip helper. Each one picks a region of the source bitmap
 * and a corner radius, and clip draws that region through a bitmap shader into a rounded rectangle
 * on a new transparent bitmap.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformations that clip an image to a circle or to a rounded rectangle.
 */
public class Transformations {

    private static Bitmap clip(Bitmap source, int width, int height, int x, int y, float radius, float margin) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Android may return the source itself when the region covers the whole bitmap, which is
        // why it is recycled separately only when it differs.
        Bitmap squared = Bitmap.createBitmap(source, x, y, width, height);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the rounded rectangle, including the margin band, stay transparent.
        new Canvas(output).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        if (squared != source) squared.recycle();
        // Picasso expects the source to be recycled when a transformation returns a new bitmap.
        source.recycle();
        return output;
    }

    /**
     * Crops the centre square and clips it to a circle.
     */
    public static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // For example, a 300x200 image gives size 200, offset (50, 0) and radius 100: a full
            // circle on the centred square.
            return clip(source, size, size, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size / 2f, 0);
        }

        @Override
        public String key() {
            return "circle";
        }
    }

    /**
     * Rounds the corners with the given radius, inside the given margin.
     */
    public static class RoundTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundTransformation(int radius, int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            return clip(source, source.getWidth(), source.getHeight(), 0, 0, radius, margin);
        }

        @Override
        public String key() {
            // Holds both values so that results with different radius or margin are cached apart.
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }
    }
}
