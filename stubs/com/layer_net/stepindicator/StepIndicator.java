// Stand-in for the StepIndicator view library (com.layer_net.stepindicator.StepIndicator, a JitPack
// library no registry here serves). Own code written from the caller: Wizard/ActivityWizard inflates
// it from a layout and calls setupWithViewPager(CustomViewPager) and the View method setClickable.
package com.layer_net.stepindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.chortke.Wizard.CustomViewPager;

/**
 * Draws one numbered circle per page of a ViewPager, joined by a line. Pages before the current one
 * and the current one are filled; the current one is drawn larger. It follows the pager's page
 * changes; it does not react to touches.
 */
public class StepIndicator extends View {
    private static final int COLOR_DONE = Color.parseColor("#3F51B5");
    private static final int COLOR_TODO = Color.parseColor("#BDBDBD");

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int stepCount;
    private int currentStep;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentStep = position;
            invalidate();
        }
    };

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * Takes the page count and current page from the pager and follows its page changes. A pager
     * set up before stops being followed.
     */
    public void setupWithViewPager(CustomViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        stepCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageChangeListener);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (2 * radius(true) + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepCount <= 0) {
            return;
        }
        float left = getPaddingLeft() + radius(true);
        float right = getWidth() - getPaddingRight() - radius(true);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float gap = stepCount > 1 ? (right - left) / (stepCount - 1) : 0;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        for (int i = 0; i < stepCount - 1; i++) {
            linePaint.setColor(i < currentStep ? COLOR_DONE : COLOR_TODO);
            canvas.drawLine(x(i, left, right, gap, rtl), centerY, x(i + 1, left, right, gap, rtl), centerY, linePaint);
        }
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < stepCount; i++) {
            float centerX = stepCount > 1 ? x(i, left, right, gap, rtl) : getWidth() / 2f;
            circlePaint.setColor(i <= currentStep ? COLOR_DONE : COLOR_TODO);
            canvas.drawCircle(centerX, centerY, radius(i == currentStep), circlePaint);
            canvas.drawText(String.valueOf(i + 1), centerX, centerY - textOffset, textPaint);
        }
    }

    private float x(int step, float left, float right, float gap, boolean rtl) {
        return rtl ? right - step * gap : left + step * gap;
    }

    private float radius(boolean current) {
        return (current ? 14 : 11) * density;
    }
}
