package io.meltelor.image.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;

import java.lang.reflect.Field;

/**
 * The gesture crop image of GUCropView: takes its styled attributes from the composing view and
 * mirrors the image.
 */
public class GGestureCropImageView extends GestureCropImageView {
    public GGestureCropImageView(Context context) {
        super(context);
    }

    public GGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }

    /** Mirrors the image left to right. */
    public void flipHorizontal() {
        flip(-1f, 1f);
    }

    /** Mirrors the image top to bottom. */
    public void flipVertical() {
        flip(1f, -1f);
    }

    /**
     * Mirrors the bitmap itself, so the crop that is saved is mirrored too; the image keeps its
     * place, scale and angle on screen.
     */
    private void flip(float sx, float sy) {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null) return;
        Matrix mirror = new Matrix();
        mirror.setScale(sx, sy);
        super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false));
        setImageMatrix(mCurrentImageMatrix);
    }

    /**
     * Shows a bitmap that is already decoded (uCrop otherwise decodes its input uri itself).
     */
    public void setImage(@NonNull Bitmap bitmap) {
        mBitmapDecoded = true;
        setImageBitmap(bitmap);
    }

    /** The file that cropping reads the original EXIF from. */
    public void setImageInputPath(String path) {
        setTransformField("mImageInputPath", path);
    }

    /** The file the cropped image is written to. */
    public void setImageOutputPath(String path) {
        setTransformField("mImageOutputPath", path);
    }

    public void setExifInfo(ExifInfo exifInfo) {
        setTransformField("mExifInfo", exifInfo);
    }

    /** uCrop keeps the paths and EXIF info in private fields that only setImageUri fills. */
    private void setTransformField(String name, Object value) {
        try {
            Field field = TransformImageView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("uCrop field " + name, e);
        }
    }
}
