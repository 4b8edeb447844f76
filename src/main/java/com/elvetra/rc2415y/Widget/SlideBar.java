/*
 * Vertical index bar of "#" and A to Z that draws each letter in an equal slice of its height and
 * maps the touch y to a letter. Touch down and move highlight the letter under the finger and
 * report it with onTouching true. Lifting clears the highlight and reports a final letter with
 * onTouching false, giving "A" for the top slice or above and "Z" below the bar.
 */
package com.elvetra.rc2415y.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideBar extends View {

    /**
     * Public and mutable; its length sets both the slice height in onDraw and the index math in
     * dispatchTouchEvent.
     */
    public static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private LetterChangeListener listener;
    private Paint paint = new Paint();
    private boolean touching = false;
    /**
     * Index of the highlighted letter, or -1 when nothing is touched.
     */
    private int selectedIndex = -1;

    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division: a 540 px tall bar gives 20 px slices, and letter i is drawn on the
        // baseline 20 * (i + 1).
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#F88701"));
                paint.setFakeBoldText(true);
                paint.setTextSize(30);
            }
            float textWidth = paint.measureText(letters[i]);
            float x = width / 2 - textWidth / 2;
            canvas.drawText(letters[i], x, singleHeight * i + singleHeight, paint);
            // Restores default paint settings so the highlight styles do not carry over to the
            // letters after it.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // Truncates y's share of the height to a slice index, e.g. y = 100 on a 540 px bar gives
        // 100 / 540 * 27 = 5, the letter "E".
        final int selectedIndex = (int) (y / getHeight() * letters.length);
        final int selectedIndexOld = this.selectedIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Index 0, the "#" slice, is never selected here, and an unchanged index sends no
                // repeat callback.
                if (selectedIndexOld != selectedIndex && listener != null && selectedIndex > 0 && selectedIndex < letters.length) {
                    this.selectedIndex = selectedIndex;
                    listener.onLetterChanged(touching, letters[selectedIndex]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                this.selectedIndex = -1;
                if (listener != null) {
                    if (selectedIndex <= 0) {
                        listener.onLetterChanged(touching, "A");
                    } else if (selectedIndex > 0 && selectedIndex < letters.length) {
                        listener.onLetterChanged(touching, letters[selectedIndex]);
                    } else if (selectedIndex >= letters.length) {
                        listener.onLetterChanged(touching, "Z");
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndexOld != selectedIndex && listener != null && selectedIndex > 0 && selectedIndex < letters.length) {
                    this.selectedIndex = selectedIndex;
                    listener.onLetterChanged(touching, letters[selectedIndex]);
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 触摸时字母变化监听
     *
     * @param listener
     */
    public void setOnTouchLetterChangeListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    public interface LetterChangeListener {
        void onLetterChanged(boolean onTouching, String letter);
    }
}
