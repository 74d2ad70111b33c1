/*
 * Keeps one Matrix that maps the picture's pixels to view coordinates, and draws the picture
 * through it with alphaPaint setting the opacity. onTouchEvent chooses on ACTION_DOWN whether the
 * touch deletes, resizes or drags. ACTION_MOVE then applies the change since the previous event to
 * the matrix, and ACTION_UP may report a tap. The listener hears about selection through onEdit
 * and onTop, taps on a sticker already in edit through onClick, and changes made by setInEdit
 * through onEditChange. A listener must be set before touches reach the view, because the touch
 * paths call it directly.
 */
package com.valtevia.spiralphotoeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.valtevia.spiralphotoeditor.R;

/**
 * A sticker picture over the photo. In edit it shows its frame, a delete handle at the top left
 * corner and a scale and rotate handle at the bottom right one; dragging the picture moves it.
 */
public class LG_StickerView extends View {
    /**
     * mode stores what the current gesture does, and it is reset to NONE on ACTION_UP.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(LG_StickerView stickerView);

        void onClick(LG_StickerView stickerView);

        void onTop(LG_StickerView stickerView);

        void onEditChange(LG_StickerView stickerView, Paint paint, boolean inEdit);
    }

    private final Matrix matrix = new Matrix();
    private final Paint alphaPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final int touchSlop;
    private Bitmap bitmap;
    /**
     * Once place() has fitted the current picture, this stays true, so later size changes keep the
     * user's placement.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Records whether the sticker was already in edit when the touch went down, so the touch that
     * selects it isn't also reported as a click.
     */
    private boolean tapInEdit;
    private float downX;
    private float downY;
    /**
     * The previous event's position. Each move applies only the change since that event.
     */
    private float lastX;
    private float lastY;

    public LG_StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The paint the picture is drawn with; its alpha is the sticker's opacity. */
    public Paint getAlphaPaint() {
        return alphaPaint;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** A new picture, centred and scaled down to fit the view. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed lets place() fit the new picture. If the view hasn't been laid out yet,
        // onSizeChanged does the fitting later.
        placed = false;
        place();
        invalidate();
    }

    /** New pixels in the same place and at the same size. */
    public void setSameBitmap(Bitmap bitmap) {
        // The pre-scale maps the new pixels onto the old picture's on-screen rectangle. For an old
        // 400×200 picture and a new 200×100 one it scales by 2, so new pixel (200, 100) lands
        // where old (400, 200) did. A bitmap must already be set.
        matrix.preScale((float) this.bitmap.getWidth() / bitmap.getWidth(), (float) this.bitmap.getHeight() / bitmap.getHeight());
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
        if (operationListener != null) {
            // The listener is told on every call, even when the value doesn't change.
            operationListener.onEditChange(this, alphaPaint, inEdit);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The scale is capped at 1, so small pictures are never enlarged. In a 1080×1920 view a
        // 2160×1000 picture gets min(0.5, 1.92) = 0.5 and is shifted by (0, 710) to be centred.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The order matters: index 0–1 (top left) places the delete handle, and index 4–5 (bottom
        // right) places the resize handle.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, alphaPaint);
        if (inEdit) {
            float[] corners = corners();
            // The frame is built from the mapped corners and not from a rectangle, so it turns
            // with the picture.
            Path path = new Path();
            path.moveTo(corners[0], corners[1]);
            for (int i = 2; i < 8; i += 2) {
                path.lineTo(corners[i], corners[i + 1]);
            }
            path.close();
            canvas.drawPath(path, framePaint);
            // The handles are centred on their corners and drawn without a paint, so they ignore
            // the sticker's opacity and never rotate.
            canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2f, corners[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, corners[4] - resizeIcon.getWidth() / 2f, corners[5] - resizeIcon.getHeight() / 2f, null);
        }
    }

    private static boolean onHandle(Bitmap icon, float x, float y, float cornerX, float cornerY) {
        // The hit area is a circle whose radius is half the icon's width.
        return Math.hypot(x - cornerX, y - cornerY) <= icon.getWidth() / 2f;
    }

    private boolean onPicture(float x, float y) {
        // The inverse matrix maps the touch back into picture pixels, so a rotated or scaled
        // picture is hit-tested by its actual outline.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    /**
     * A touch on a handle of the sticker in edit acts on it; one on the picture drags it, makes
     * it the sticker in edit, or counts as a tap when it already is; any other touch is left to
     * the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                float[] corners = corners();
                // The delete handle is checked first, so it wins where the two handles overlap on
                // a small picture.
                if (inEdit && onHandle(deleteIcon, x, y, corners[0], corners[1])) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(resizeIcon, x, y, corners[4], corners[5])) {
                    mode = RESIZE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    tapInEdit = inEdit;
                    if (!inEdit) {
                        operationListener.onEdit(this);
                        // A touch on an unselected picture both selects it and asks for it to be
                        // brought to the top, and the same touch goes on to drag it.
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on the down event means this view receives no more events of
                    // that gesture, so they can reach the views below.
                    return false;
                }
                // The down point is kept only to tell a tap from a drag on ACTION_UP.
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The translation is applied after the current transform, so the picture
                    // follows the finger in view coordinates whatever its rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // The centre is recomputed from the matrix on each move, so scaling and
                    // rotation pivot on where the picture currently is.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    if (before > 0) {
                        // The scale is the ratio of the finger's distances from the centre: moving
                        // from 100 px to 120 px away gives 1.2. The before > 0 check avoids
                        // dividing by zero when the previous point sat exactly on the centre.
                        float scale = (float) (Math.hypot(x - center[0], y - center[1]) / before);
                        matrix.postScale(scale, scale, center[0], center[1]);
                    }
                    // The rotation is the change in the finger's angle around the centre. A jump
                    // across ±180° comes out 360° off, which gives the same rotation.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    matrix.postRotate(degrees, center[0], center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs three things: the sticker was already in edit at the down event, the
                // gesture was a drag, and the finger ended within the touch slop of where it went
                // down.
                if (mode == DRAG && tapInEdit && Math.hypot(x - downX, y - downY) < touchSlop) {
                    operationListener.onClick(this);
                }
                mode = NONE;
                break;
            default:
                break;
        }
        // These are updated for every event, including the down event, so the first move's change
        // is measured from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
