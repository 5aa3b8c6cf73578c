// Stand-in for the SimpleRatingBar library's BaseRatingBar (no registry serves it); own code from the
// app's calls. Draws numStars stars, keeps the rating in stepSize steps, lets a tap (or a drag when
// scrollable) set it, and reports changes with fromUser.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float starSize = 32 * getResources().getDisplayMetrics().density;
    private final float gap = 4 * getResources().getDisplayMetrics().density;
    private int numStars = 5;
    private float stepSize = 1f;
    private float rating;
    private boolean scrollable = true;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes from XML are not read, so star count, rating and step size keep their
        // defaults, whereas the library reads its own attributes here.
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public int getNumStars() { return numStars; }

    public void setNumStars(int numStars) {
        this.numStars = Math.max(1, numStars);
        requestLayout();
        setRatingInternal(rating, false);
    }

    public float getStepSize() { return stepSize; }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize > 0 ? stepSize : 1f;
        setRatingInternal(rating, false);
    }

    public float getRating() { return rating; }

    public void setRating(float rating) { setRatingInternal(rating, false); }

    public boolean isScrollable() { return scrollable; }

    public void setScrollable(boolean scrollable) { this.scrollable = scrollable; }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }

    private void setRatingInternal(float value, boolean fromUser) {
        float steps = Math.round(Math.max(0f, Math.min(numStars, value)) / stepSize);
        float newRating = Math.min(numStars, steps * stepSize);
        if (newRating == rating) return;
        rating = newRating;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (numStars * starSize + (numStars - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (starSize + gap);
            buildStar(left, getPaddingTop());
            // Stars are grey and amber paths, not the library's star drawables.
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                paint.setColor(0xFFFFB300);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        star.reset();
        float r = starSize / 2f, cx = left + r, cy = top + r;
        for (int p = 0; p < 10; p++) {
            double a = -Math.PI / 2 + p * Math.PI / 5;
            float rr = p % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
            if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && scrollable && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_UP || (scrollable && action == MotionEvent.ACTION_MOVE)) {
            // A touch inside a star fills it up to the next step.
            float pos = Math.max(0f, event.getX() - getPaddingLeft()) / (starSize + gap);
            float value = (float) Math.ceil(pos / stepSize) * stepSize;
            setRatingInternal(value, true);
            if (action == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }
}
