/*
 * Builds a closed polygon whose vertices all lie on one circle centered at half the given width,
 * then measures its perimeter. The constructor sets the center before it builds the path, because
 * buildPath reads the center. The path and length fields are package-visible so
 * StarOutlineProvider can read them.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class StarOutlinePath {
    private final float centerX;
    private final float centerY;

    Path path;
    float length;
    private float dashLength;

    public StarOutlinePath(int sides, float starRadius, int width) {
        centerX = width / 2F;
        centerY = centerX;
        Path path = buildPath(sides, starRadius);
        this.path = path;
        PathMeasure measure = new PathMeasure(path, false);
        length = measure.getLength();
        // For six sides this is 1 - 1/12, which is eleven twelfths of the perimeter.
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
        // With six sides the step is 60 degrees from a 90-degree start, and i = 6 lands back on
        // the starting vertex before close.
        for (int i = 1; i <= sides; i++) {
            path.lineTo(centerX + (float) (innerRadius * Math.cos(startAngle - angle * i)),
                    centerY + (float) (innerRadius * Math.sin(startAngle - angle * i)));

        }
        path.close();
        return path;
    }
}
