/*
 * Draws grey placeholder rows, each 72dp tall, with a circle on the left, two rounded bars and,
 * when showDate is set, a short bar at the right. In single-cell mode the view measures to exactly
 * one row and draws only that row. Otherwise it takes the height the parent gives and repeats rows
 * until that height is filled, so the last row may be cut off.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;

/** Grey placeholder rows shown while a list loads. */
public class FlickerLoadingView extends View {
    public static final int DIALOG_TYPE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isSingleCell;
    private boolean showDate = true;
    private int viewType = DIALOG_TYPE;

    public FlickerLoadingView(Context context) {
        super(context);
        paint.setColor(Theme.getColor(Theme.key_windowBackgroundGray));
    }

    public FlickerLoadingView(Context context, Theme.ResourcesProvider resourcesProvider) {
        this(context);
    }

    public void setIsSingleCell(boolean value) {
        isSingleCell = value;
    }

    public void showDate(boolean value) {
        showDate = value;
    }

    public void setViewType(int type) {
        viewType = type;
        invalidate();
    }

    private int getCellHeight() {
        return AndroidUtilities.dp(72);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of one row (72dp) whatever the parent asks for.
        if (isSingleCell) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getCellHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellHeight = getCellHeight();
        // Rows start every cellHeight from the top. Example: a view 200dp tall gets rows at 0, 72
        // and 144dp, and the third is clipped at 200.
        for (int top = 0; top < getHeight(); top += cellHeight) {
            float cy = top + cellHeight / 2f;
            // The circle has a 26dp radius and is centred 38dp from the left, so it spans 12 to
            // 64dp.
            canvas.drawCircle(AndroidUtilities.dp(38), cy, AndroidUtilities.dp(26), paint);
            rect.set(AndroidUtilities.dp(76), cy - AndroidUtilities.dp(16), AndroidUtilities.dp(216), cy - AndroidUtilities.dp(8));
            canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            // The lower bar stretches with the view's width and ends 56dp before the right edge.
            rect.set(AndroidUtilities.dp(76), cy + AndroidUtilities.dp(6), getWidth() - AndroidUtilities.dp(56), cy + AndroidUtilities.dp(14));
            canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            if (showDate) {
                // The short bar runs from 50dp to 12dp before the right edge, level with the upper
                // bar.
                rect.set(getWidth() - AndroidUtilities.dp(50), cy - AndroidUtilities.dp(16), getWidth() - AndroidUtilities.dp(12), cy - AndroidUtilities.dp(8));
                canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            }
            if (isSingleCell) {
                break;
            }
        }
    }
}
