/*
 * Gives a view a six-sided outline as wide as the view, built with StarOutlinePath and passed on
 * as a convex outline.
 */
package app.shape;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class StarOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        float starRadius = view.getWidth() / 2F;
        StarOutlinePath path = new StarOutlinePath(6, starRadius, view.getWidth());
        // The path counts as convex because its six vertices lie on one circle in angular order.
        outline.setConvexPath(path.path);
    }

}
