/*
 * Draws a six-sided outline whose stroke grows with a progress value, and a fill that fades in
 * through a separate alpha. Both values are exposed as Property objects so animators can drive
 * them by name. The shape is built once, in the constructor, by the inner StarPath from the outer
 * center fields. draw then dashes the perimeter according to progress and paints the fill at the
 * current alpha. setProgress clears the fill alpha, so a progress change hides the fill until the
 * visibility property raises the alpha again.
 */
package app.shape;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class StarProgressDrawable extends Drawable {
    /**
     * Fixed intrinsic size; draw uses the path in these coordinates without reading the bounds.
     */
    private int width = 1000;
    private int height = 1000;

    /**
     * Integer division gives 500. Field initializers run before the constructor body, so StarPath
     * sees this center.
     */
    private float centerX = width / 2;
    private float centerY = height / 2;

    /**
     * Fraction of the outline the stroke covers: 0 shows none of it and 1 shows all of it.
     */
    private float progress = 0;
    /**
     * Fill alpha on Paint's 0 to 255 scale; it starts at 0, so at first only the stroke shows.
     */
    private int starAlpha = 0;

    private boolean randomDashes;

    private final StarPath star;

    private Paint strokePaint;

    /**
     * Shared by both paints and reused inside every composed dash effect, it rounds corners with a
     * radius of 64.
     */
    private CornerPathEffect cornerEffect = new CornerPathEffect(64);

    private final Paint fillPaint;

    /**
     * The setter goes through setProgress, so animating this property also sets the fill alpha to
     * zero.
     */
    public Property<StarProgressDrawable, Float> progressProperty = new Property<StarProgressDrawable, Float>(Float.class, "progress") {

        @Override
        public Float get(StarProgressDrawable starProgressDrawable) {
            return starProgressDrawable.getProgress();
        }

        @Override
        public void set(StarProgressDrawable starProgressDrawable, Float f) {
            starProgressDrawable.setProgress(f);
        }
    };


    /**
     * Animates the fill alpha under the name "visibility"; its values are Paint alpha levels.
     */
    public Property<StarProgressDrawable, Integer> visibilityProperty = new Property<StarProgressDrawable, Integer>(Integer.class, "visibility") {

        @Override
        public Integer get(StarProgressDrawable starProgressDrawable) {
            return starProgressDrawable.getStarAlpha();
        }

        @Override
        public void set(StarProgressDrawable starProgressDrawable, Integer f) {
            starProgressDrawable.setStarAlpha(f);
        }
    };


    public StarProgressDrawable() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);
        strokePaint.setColor(Color.parseColor("#C94075"));
        strokePaint.setPathEffect(cornerEffect);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);
        // draw sets the fill alpha from starAlpha before painting, so this starting value does not
        // decide what shows.
        fillPaint.setAlpha(0);
        fillPaint.setColor(Color.parseColor("#C94075"));
        fillPaint.setPathEffect(cornerEffect);

        // Six sides at radius 500 around (500, 500) put the vertices between y 0 and 1000 and
        // between x about 67 and 933.
        this.star = new StarPath(6, Color.RED, 500, 1);


    }


    public float getProgress() {
        return progress;
    }

    public int getStarAlpha() {
        return starAlpha;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Dash phase: by default eleven twelfths of the perimeter; with randomDashes, a whole
        // number below the length, chosen again on each draw.
        float dashLength = randomDashes ? new Random().nextInt((int) star.length) : star.dashLength;
        // The intervals sum to length / 3, so the pattern repeats three times around the outline,
        // and each third splits into a gap of 1 - progress and a dash of progress. At progress
        // 0.25, each third shows a quarter of its span. The dash effect is the outer one, so the
        // corners are rounded before dashing.
        strokePaint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{0, star.length * (1 - progress) / 3, star.length * (progress) / 3, 0}, dashLength), cornerEffect));
        canvas.drawPath(star.path, strokePaint);
        fillPaint.setAlpha(starAlpha);
        canvas.drawPath(star.path, fillPaint);
    }


    public void setProgress(float progress) {
        // Because a progress change hides the fill, a visibility animation has to start after
        // progress stops changing for the fill to stay visible.
        starAlpha = 0;
        this.progress = progress;
        invalidateSelf();
    }

    public void setStarAlpha(int alpha) {
        starAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        // Reported as translucent, because the dashed stroke and the variable fill leave pixels
        // partly or fully uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
    }

    /**
     * A non-static inner class, so buildPath reads the drawable's centerX and centerY; it builds
     * the same polygon as StarOutlinePath.
     */
    public class StarPath {
        Path path;
        float length;
        private float dashLength;

        public StarPath(int sides, int color, float starRadius, int innerColor) {
            Path path = buildPath(sides, starRadius);
            this.path = path;
            PathMeasure measure = new PathMeasure(path, false);
            length = measure.getLength();
            // For six sides this is 1 - 1/12, eleven twelfths of the measured perimeter, and draw
            // uses it as the default dash phase.
            dashLength = (1 - 1F / (2 * sides)) * length;
        }

        private Path buildPath(int sides, float starRadius) {
            Path path = new Path();
            double angle = 2 * Math.PI / sides;
            // first vertex sits half a side step past 60 degrees
            double startAngle = Math.toRadians(360.0 / (2 * sides)) + Math.PI / 3;
            float innerRadius = starRadius;
            float x = centerX + (float) (innerRadius * Math.cos(startAngle));
            float y = centerY + (float) (innerRadius * Math.sin(startAngle));
            path.moveTo(x, y);
            // Each step moves back by one side angle; the sixth step reaches the start angle minus
            // 360 degrees, which is the starting vertex, and close ends the contour.
            for (int i = 1; i <= sides; i++) {
                path.lineTo(centerX + (float) (innerRadius * Math.cos(startAngle - angle * i)),
                        centerY + (float) (innerRadius * Math.sin(startAngle - angle * i)));

            }
            path.close();
            return path;
        }
    }
}
