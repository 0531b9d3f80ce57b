/*
 * Draws a full-screen tutorial overlay that dims the display except for a target rectangle, which
 * is cut out of an offscreen bitmap the size of the display. Subclasses supply the content through
 * the hooks onInitViews, onDrawOverlay and onDataChanged, and can use drawCallout to draw an
 * elbowed line with an arrow head from a TextView to an anchor's bounds. Side codes run 0 left, 1
 * top, 2 right, 3 bottom. Tapping the view removes it from its parent. Attaching records the
 * tutorial as shown under getName and passes VISIBLE to a static subject shared by all instances;
 * detaching passes INVISIBLE.
 */
package io.meltelor.ui.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import f.a.p;

import io.meltelor.R;
import io.meltelor.ui.tutorial.model.TutorialStep;

import java.util.ArrayList;
import java.util.List;

public class TutorialView extends ConstraintLayout {

   /**
    * Initialised in init after onInitViews has run, so subclass onInitViews code must not use
    * these paints or rects.
    */
   protected Paint overlayPaint;
   protected Paint clearPaint;
   protected Paint borderPaint;

   protected Bitmap offscreenBitmap;
   protected Canvas offscreenCanvas;

   protected DisplayMetrics displayMetrics;

   protected Rect overlayRect;
   protected Rect targetRect;

   protected TutorialStep step;

   /**
    * Static, so every TutorialView instance reports into this single subject.
    */
   private static f.a.l0.c_2<Integer> visibilitySubject = f.a.l0.c_2.L0();

   public static p<Integer> getVisibilitySubject() {
      return visibilitySubject;
   }

   public TutorialView(Context context) {
      super(context);
      init();
   }

   public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   private void onViewClicked(View view) {
      removeFromParent();
   }

   /**
    * The result is truncated toward zero: 10 dp at density 2.75 gives 27 px.
    */
   protected int dpToPx(int dp) {
      float density = getResources().getDisplayMetrics().density;
      return (int) ((float) dp * density);
   }

   /**
    * Leaves the shared paint in FILL style because drawArrowHead sets it, so callers that stroke
    * afterwards must reset it.
    */
   protected void drawCallout(Canvas canvas, Paint paint, TextView textView, TutorialStep.TutorialAnchor anchor) {
      paint.setStyle(Paint.Style.STROKE);

      ArrayList<Point> points = new ArrayList<>();

      Point anchorPoint = computeAnchorPoint(textView, anchor);

      // widthOffset is the length of the first leg of the elbow. It starts at 50 px and widens
      // when the anchor's centre lies farther than 50 px beyond the anchor point on the start
      // side. Example: arrowSide 1, startSide 0, anchor x 300, bounds centre x 100. Since 100 <
      // 250, the offset becomes 200, and the line turns at x 100, directly above the bounds
      // centre.
      int OFFSET = 50;
      int widthOffset = OFFSET;

      if (anchor.arrowSide == 1) {
         if (anchor.startSide == 0 && anchor.bounds.centerX() < (anchorPoint.x - OFFSET)) {
            widthOffset = anchorPoint.x - anchor.bounds.centerX();
         }

         if (anchor.startSide == 2 && anchor.bounds.centerX() > (anchorPoint.x + OFFSET)) {
            widthOffset = anchor.bounds.centerX() - anchorPoint.x;
         }
      } else if (anchor.arrowSide == 3) {
         if (anchor.startSide == 0 && anchor.bounds.centerX() < (anchorPoint.x - OFFSET)) {
            widthOffset = anchorPoint.x - anchor.bounds.centerX();
         }

         if (anchor.startSide == 2 && anchor.bounds.centerX() > (anchorPoint.x + OFFSET)) {
            widthOffset = anchor.bounds.centerX() - anchorPoint.x;
         }
      } else {
         // For a right start side the offset is 50 px plus extraOffsetDp converted to pixels, and
         // the conditions after it are skipped.
         if (anchor.startSide == 2) {
            widthOffset = OFFSET + dpToPx(anchor.extraOffsetDp);
         } else if (anchor.startSide == 0 && anchor.bounds.centerX() < (anchorPoint.x - OFFSET)) {
            widthOffset = anchorPoint.x - anchor.bounds.centerX();
         } else if (anchor.startSide == 2 && anchor.bounds.centerX() > (anchorPoint.x + OFFSET)) {
            widthOffset = anchor.bounds.centerX() - anchorPoint.x;
         }
      }

      Point anchorTipPoint = computeTipPoint(anchor, anchorPoint, widthOffset);

      points.add(new Point(anchorPoint.x, anchorPoint.y));

      // Each case extends the line outward from the TextView side by widthOffset, then turns
      // toward the tip's row or column.
      switch (anchor.startSide) {
         case 0:
            points.add(new Point(anchorPoint.x - widthOffset, anchorPoint.y));
            points.add(new Point(anchorPoint.x - widthOffset, anchorTipPoint.y));
            break;
         case 1:
            points.add(new Point(anchorPoint.x, anchorPoint.y - widthOffset));
            points.add(new Point(anchorTipPoint.x, anchorPoint.y - widthOffset));
            break;
         case 2:
            points.add(new Point(anchorPoint.x + widthOffset, anchorPoint.y));
            points.add(new Point(anchorPoint.x + widthOffset, anchorTipPoint.y));
            break;
         case 3:
            points.add(new Point(anchorPoint.x, anchorPoint.y + widthOffset));
            points.add(new Point(anchorTipPoint.x, anchorPoint.y + widthOffset));
            break;
      }

      switch (anchor.arrowSide) {
         case 0:
            // For side arrows the line ends half an offset short of the tip, so the 50 px head
            // covers the gap.
            points.add(new Point(anchorTipPoint.x - widthOffset / 2, anchorTipPoint.y));
            drawPolyline(canvas, paint, points);
            drawArrowHead(canvas, anchor, paint, anchorTipPoint.x, anchorTipPoint.y, 50);
            break;
         case 1:
            drawPolyline(canvas, paint, points);
            Point p = points.get(points.size() - 1);
            // The head is drawn 25 px past the line's last point, which is half the 50 px head
            // size.
            drawArrowHead(canvas, anchor, paint, p.x, p.y + 25, 50);
            break;
         case 2:
            points.add(new Point(anchorTipPoint.x + widthOffset / 2, anchorTipPoint.y));
            drawPolyline(canvas, paint, points);
            drawArrowHead(canvas, anchor, paint, anchorTipPoint.x, anchorTipPoint.y, 50);

            break;
         case 3:
            drawPolyline(canvas, paint, points);
            Point p3 = points.get(points.size() - 1);

            drawArrowHead(canvas, anchor, paint, p3.x, p3.y - 25, 50);
            break;
      }
   }

   /**
    * Needs at least one point, because the first is read unconditionally; the path is stroked or
    * filled according to the paint's current style.
    */
   public void drawPolyline(Canvas canvas, Paint paint, List<Point> points) {
      Path path = new Path();

      path.moveTo(points.get(0).x, points.get(0).y);

      for (int i = 1; i < points.size(); i++) {
         path.lineTo(points.get(i).x, points.get(i).y);
      }

      canvas.drawPath(path, paint);
   }


   /**
    * Draws a filled triangle with its point at the tip and its base size pixels behind it, facing
    * away from the arrow side. Example: arrowSide 0, tip (400, 300), size 50 gives base corners
    * (350, 275) and (350, 325), so the head points right.
    */
   public void drawArrowHead(Canvas canvas, TutorialStep.TutorialAnchor anchor, Paint paint, int tipX, int tipY, int size) {
      paint.setStyle(Paint.Style.FILL);

      int sizeH = size / 2;

      Path path = new Path();
      path.moveTo(tipX, tipY);
      switch (anchor.arrowSide) {
         case 0:
            path.lineTo(tipX - size, tipY - sizeH); // Draw line to 2nd vertice
            path.lineTo(tipX - size, tipY + sizeH); // Draw line to 3rd vertice
            break;
         case 1:
            path.lineTo(tipX + sizeH, tipY - size); // Draw line to 2nd vertice
            path.lineTo(tipX - sizeH, tipY - size); // Draw line to 3rd vertice
            break;
         case 2:
            path.lineTo(tipX + size, tipY - sizeH); // Draw line to 2nd vertice
            path.lineTo(tipX + size, tipY + sizeH); // Draw line to 3rd vertice
            break;
         case 3:
            path.lineTo(tipX - sizeH, tipY + size); // Draw line to 2nd vertice
            path.lineTo(tipX + sizeH, tipY + size); // Draw line to 3rd vertice
            break;
      }
      path.lineTo(tipX, tipY); // Draw line back to the tip
      path.close(); // Complete triangle
      canvas.drawPath(path, paint);
   }


   protected int getVersion() {
      return 1;
   }

   protected String getName() {
      return "";
   }

   protected void onDrawOverlay(Canvas canvas) {
   }

   protected void setTargetRect(Rect targetRect) {
      this.targetRect = targetRect;
   }

   protected int getColorCompat(int clr) {
      return ContextCompat.getColor(getContext(), clr);
   }

   /**
    * Takes the midpoint of the TextView edge named by startSide, using its layout position and
    * measured size, so it is only meaningful after layout. An unknown side gives (0, 0).
    */
   protected Point computeAnchorPoint(TextView textView, TutorialStep.TutorialAnchor anchor) {
      Point p = new Point();
      switch (anchor.startSide) {
         case 0:
            p.x = textView.getLeft();
            p.y = (int) (textView.getTop() + ((float) textView.getMeasuredHeight() / 2));
            break;
         case 1:
            p.x = (int) ((float) textView.getLeft() + ((float) textView.getMeasuredWidth() / 2));
            p.y = (textView.getTop());
            break;
         case 2:
            p.x = (textView.getRight());
            p.y = (int) (textView.getTop() + ((float) textView.getMeasuredHeight() / 2));
            break;
         case 3:
            p.x = (int) ((float) textView.getLeft() + ((float) textView.getMeasuredWidth() / 2));
            p.y = (textView.getBottom());
            break;
      }

      return p;
   }

   /**
    * Places the tip just outside the anchor bounds on arrowSide: left or right sides sit
    * widthOffset px away at the bounds' vertical centre, while top and bottom sit on that edge,
    * shifted horizontally from the anchor point by the offset.
    */
   protected Point computeTipPoint(TutorialStep.TutorialAnchor anchor, Point anchorPoint, int widthOffset) {
      Point p = new Point();

      switch (anchor.arrowSide) {
         case 0:
            p.x = anchor.bounds.left - widthOffset;
            p.y = (anchor.bounds.centerY());
            break;
         case 1:
            p.x = (anchorPoint.x + widthOffset);
            p.y = (anchor.bounds.top);
            break;
         case 2:
            p.x = (anchor.bounds.right + widthOffset);
            p.y = (anchor.bounds.centerY());
            break;
         case 3:
            p.x = (anchorPoint.x - widthOffset);
            p.y = (anchor.bounds.bottom);
            break;
      }

      return p;
   }

   public void removeFromParent() {
      // The parent is cast to ViewGroup, and a detached view has no parent, so nothing happens
      // then.
      ViewGroup vg = (ViewGroup) this.getParent();

      if (vg == null) {
         return;
      }

      vg.removeView(this);
   }

   protected void init() {
      // init runs from the constructor, so a subclass's onInitViews executes before that
      // subclass's own field initialisers.
      setOnClickListener(this::onViewClicked);
      onInitViews();

      // ViewGroups skip onDraw by default; clearing this flag makes the overlay drawing run.
      setWillNotDraw(false);

      displayMetrics = getResources().getDisplayMetrics();

      overlayPaint = new Paint();
      overlayPaint.setColor(Color.parseColor("#212122"));
      // An alpha of 200 out of 255 leaves the content under the overlay faintly visible.
      overlayPaint.setAlpha(200);

      clearPaint = new Paint();
      clearPaint.setColor(Color.TRANSPARENT);
      // SRC_IN with a fully transparent source writes transparent pixels, so drawing with this
      // paint punches a hole in the bitmap.
      clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

      borderPaint = new Paint();
      borderPaint.setStrokeWidth(5);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

      int bottomHeight = displayMetrics.heightPixels;
      overlayRect = new Rect(0, 0, displayMetrics.widthPixels, bottomHeight);
      // By default the cut-out covers the bottom 30% of the screen: with a 2000 px height it
      // starts at y 1400.
      targetRect = new Rect(0, (int) (bottomHeight * .7f), displayMetrics.widthPixels, bottomHeight);

      // ARGB_8888 uses 4 bytes per pixel, so a 1080×2000 display needs about 8.6 MB for this
      // bitmap, allocated per instance.
      offscreenBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, bottomHeight, Bitmap.Config.ARGB_8888);
      offscreenCanvas = new Canvas(offscreenBitmap);

      // The wrap-content params are overridden in practice by onMeasure, which always asks for the
      // full display size.
      setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
   }

   public final void setDebug(boolean debug) {
   }

   public boolean isCompleted() {
      // Reads the flag that markShown sets on attach. The key is getName, so subclasses that keep
      // the base name all share one flag.
      return TutorialStorage.getInstance().isShown(getName());
   }

   protected void onInitViews() {
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      markShown();
      visibilitySubject.e(View.VISIBLE);
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      visibilitySubject.e(View.INVISIBLE);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // The dim layer must be drawn before the clear, or it would cover the cut-out again.
      offscreenCanvas.drawRect(overlayRect, overlayPaint);
      offscreenCanvas.drawRect(targetRect, clearPaint);

      canvas.drawBitmap(offscreenBitmap, 0, 0, null);

      // Subclass overlay drawing happens on top of the dimmed bitmap and below any child views
      // drawn after onDraw.
      onDrawOverlay(canvas);

      super.onDraw(canvas);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Parent constraints are ignored: the view always measures to exactly the display's pixel
      // size.
      int widthSize = displayMetrics.widthPixels;
      int heightSize = displayMetrics.heightPixels;

      int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
      int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
      super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
   }

   protected void markShown() {
      TutorialStorage.getInstance().setShown(getName());
   }

   protected void onDataChanged() {
   }

   protected void setData(TutorialStep tutorialStep) {
      // The step is stored before the hook runs, so onDataChanged overrides can read it.
      this.step = tutorialStep;

      onDataChanged();
   }
}
