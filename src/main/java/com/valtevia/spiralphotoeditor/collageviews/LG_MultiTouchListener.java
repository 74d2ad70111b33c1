package com.valtevia.spiralphotoeditor.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. Positions are taken
 * in the parent's coordinates, so views that share a transform and get the same events move as
 * one.
 */
public class LG_MultiTouchListener implements View.OnTouchListener {
    private LG_SelectionListener selectionListener;
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;
    private float startTranslationX;
    private float startTranslationY;
    private float startScale;
    private float startRotation;

    public LG_MultiTouchListener setLGSelectionListener(LG_SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (selectionListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selectionListener.onDown(view);
            }
            if (selectionListener.onTouch(view, event)) {
                return true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                start(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                start(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] fingers = fingers(view, event, -1);
                view.setTranslationX(startTranslationX + fingers[0] - startX);
                view.setTranslationY(startTranslationY + fingers[1] - startY);
                if (fingers.length > 2 && startDistance > 0) {
                    view.setScaleX(startScale * fingers[2] / startDistance);
                    view.setScaleY(startScale * fingers[2] / startDistance);
                    view.setRotation(startRotation + fingers[3] - startAngle);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The gesture starts again from here whenever a finger goes down or up. */
    private void start(View view, MotionEvent event, int leaving) {
        float[] fingers = fingers(view, event, leaving);
        startX = fingers[0];
        startY = fingers[1];
        startDistance = fingers.length > 2 ? fingers[2] : 0;
        startAngle = fingers.length > 2 ? fingers[3] : 0;
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    /**
     * The midpoint of the first two fingers (leaving out the one that is lifted) in the parent's
     * coordinates, and with two fingers their distance and angle in degrees.
     */
    private static float[] fingers(View view, MotionEvent event, int leaving) {
        float[] points = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != leaving) {
                points[count * 2] = event.getX(i);
                points[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        view.getMatrix().mapPoints(points);
        for (int i = 0; i < 4; i += 2) {
            points[i] += view.getLeft();
            points[i + 1] += view.getTop();
        }
        if (count < 2) {
            return new float[]{points[0], points[1]};
        }
        float dx = points[2] - points[0];
        float dy = points[3] - points[1];
        return new float[]{(points[0] + points[2]) / 2, (points[1] + points[3]) / 2,
                (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
