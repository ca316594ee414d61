/*
 * Draws a vertical fast-scroll index: optional icon rows (a search icon when enabled) above one
 * text row per entry, a circle behind the selected row and, while touched, a teardrop bubble to
 * its left showing that entry or icon enlarged. init and buildEntries fill the parallel structures
 * (sections, drawables, and the newline-joined spannable with indexDatas), and onMeasure derives
 * row height, padding and bubble geometry from them. onDraw, generateDrawableBound and selectRowAt
 * all map a position p to the band padding + p * itemHeight, with icon rows counted first. Finger
 * moves report the entry under the finger through Callback, and lifting the finger starts a fade
 * of the bubble driven by repeated invalidate calls.
 */
package org.telegram.ui.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.Theme;

@SuppressLint("ViewConstructor")
public class IndexView extends View {
    /**
     * Used when the supplied list is empty; these entries are joined one per line like any other
     * list.
     */
    private static final String[] defaultEntries = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#" };
    private TextPaint textPaint, hintTextPaint;
    private Paint bgPaint;
    private Paint dropPaint;

    /**
     * indexDatas holds only the text entries, while sections holds the search key (when present)
     * followed by those same entries, so a section position counts icon rows first; drawables
     * supplies the leading icon rows.
     */
    private ArrayList<String> indexDatas = new ArrayList<>();
    private SpannableStringBuilder spannable = new SpannableStringBuilder();
    private ArrayList<String> sections = new ArrayList<>();
    private ArrayList<String> indexStr = new ArrayList<>();
    private ArrayList<Drawable> drawables = new ArrayList<>();

    private float padding;
    private StaticLayout staticLayout;
    /**
     * defaultTextSize is restored on every measure; textSize may be shrunk below it to fit, and it
     * also sets the hint text size (twice textSize).
     */
    private int defaultTextSize = AndroidUtilities.dp2(12);
    private int textSize = AndroidUtilities.dp2(12);
    private int hintDrawableSize = (int) (AndroidUtilities.dp2(13) * 0.75f);
    /**
     * textAreaWidth is the right-hand column holding the letters and icons; width adds room on its
     * left for the bubble, and the view always measures to this fixed width.
     */
    private int textAreaWidth = textSize + AndroidUtilities.dp(7);
    private final int DEFAULT_DRAWABLE_SIZE = AndroidUtilities.dp2(11);
    private int width = AndroidUtilities.dp(60) + textAreaWidth;
    private float height;
    private float itemHeight;
    private float bgRadius;
    private int currentPosition = -1;
    private float cornerX;
    private float drawableL, drawableR, drawableHeightMid;
    private Point point;
    /**
     * dropRadius doubles as the top and bottom padding, so a bubble centered on the first or last
     * row stays inside the view.
     */
    private float dropRadius = AndroidUtilities.dp(20);

    private boolean hasSearch, hasStar, hasOnline, intercept = false;
    private int progress = 0;//from 255 to 0
    private Callback callback;

    public interface Callback {
        void onSelectSectionChanged(String section);

        void onCancelSelect();
    }

    public IndexView(Context context, boolean hasSearch, boolean hasStar, boolean hasOnline) {
        super(context);
        this.hasSearch = hasSearch;
        this.hasStar = hasStar;
        this.hasOnline = hasOnline;
        init();
    }

    /**
     * An empty list falls back to defaultEntries. The lists are recreated before init because
     * buildEntries and the search row only append, and would otherwise stack onto the old content.
     */
    public void setIndexData(ArrayList<String> indexStr) {
        clean();
        this.indexStr = indexStr;
        init();
        requestLayout();
        invalidate();
    }

    private void clean() {
        indexDatas = new ArrayList<>();
        spannable = new SpannableStringBuilder();
        sections = new ArrayList<>();
        drawables = new ArrayList<>();
    }

    public void setHasStar(boolean hasStar) {
        this.hasStar = hasStar;
        requestLayout();
        invalidate();
    }

    /**
     * Paints are recreated here with the current theme color. The search key and icon are inserted
     * at index 0 after the entries are built, so they become row 0.
     */
    private void init() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Theme.getColor("day009FE9_dark79C4FC"));
        hintTextPaint = new TextPaint();
        hintTextPaint.setAntiAlias(true);
        hintTextPaint.setColor(Color.WHITE);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Theme.getColor("day009FE9_dark79C4FC"));
        dropPaint = new Paint();
        dropPaint.setAntiAlias(true);
        dropPaint.setStyle(Paint.Style.FILL);
        dropPaint.setColor(Theme.getColor("day009FE9_dark79C4FC"));

        buildEntries();

        if (hasSearch) {
            sections.add(0, "search");
            // The icon is cached in a shared Theme field, so every IndexView draws and tints the
            // same instance; onDraw therefore sets its tint and bounds on every frame.
            if (Theme.contacts_index_search_drawable == null) {
                Theme.contacts_index_search_drawable = getResources().getDrawable(R.drawable.icon_btn_search_18).mutate();
            }
            drawables.add(0, Theme.contacts_index_search_drawable);
        }
    }

    /**
     * A newline goes between entries but not after the last, so the StaticLayout has exactly one
     * line per entry and its height divided by the entry count is the row height.
     */
    private void buildEntries() {
        spannable = new SpannableStringBuilder();
        if (indexStr.isEmpty()) {
            for (int i = 0; i < defaultEntries.length; i++) {
                String s = defaultEntries[i];
                indexDatas.add(s);
                sections.add(s);
                spannable.append(s);
                if (i < defaultEntries.length - 1) {
                    spannable.append("\n");
                }
            }
        } else {
            for (int i = 0; i < indexStr.size(); i++) {
                String s = indexStr.get(i);
                indexDatas.add(s);
                sections.add(s);
                spannable.append(s);
                if (i != indexStr.size() - 1) {
                    spannable.append("\n");
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the parent supplies a height, nothing is laid out and the fields keep their
        // earlier values.
        if (getMeasuredHeight() <= 0) {
            return;
        }

        textSize = defaultTextSize;
        textPaint.setTextSize(defaultTextSize);

        staticLayout = new StaticLayout(spannable.toString(),
                textPaint,
                textAreaWidth,
                Layout.Alignment.ALIGN_CENTER,
                1,
                0,
                false);

        height = staticLayout.getHeight();
        // Example: 27 lines laid out 810px tall give itemHeight 30; with one search row and
        // padding 50 the total is 810 + 30 + 100 = 940.
        itemHeight = height * 1.0f / indexDatas.size();

        padding = dropRadius;
        height = height + itemHeight * drawables.size() + padding * 2;

        // If the index would not fit, the text is shrunk to 90% of the available row height and
        // laid out again. Example: measured height 800 and padding 50 leave 700 for 28 rows, so
        // textSize = (int)(700 / 28 * 0.9) = 22.
        if (indexDatas.size() + drawables.size() > 0 && height > getMeasuredHeight()) {
            height = getMeasuredHeight() - padding * 2;
            textSize = (int) (height / (indexDatas.size() + drawables.size()) * 0.9f);
            textPaint.setTextSize(textSize);
            staticLayout = new StaticLayout(spannable.toString(),
                    textPaint,
                    textAreaWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1,
                    0,
                    false);

            height = staticLayout.getHeight();
            itemHeight = height * 1.0f / indexDatas.size();
            height = height + itemHeight * drawables.size() + padding * 2;
        }

        // Icons take 70% of the row height, or the default size when there are no rows yet.
        int realSize = (int) (itemHeight <= 0 ? DEFAULT_DRAWABLE_SIZE : itemHeight * 0.7);
        // drawableL and drawableR center the icon horizontally in the letter column;
        // drawableHeightMid is the inset above and below that centers it vertically within its
        // row.
        drawableL = width - textAreaWidth + (textAreaWidth - realSize) / 2.0f;
        drawableR = (int) (width - (textAreaWidth - realSize) / 2.0f);
        drawableHeightMid = (itemHeight - realSize) / 2.0f;
        bgRadius = Math.min(itemHeight, width) / 2.0f;

        // The bubble is a circle of radius r centered at (r, centerY) with its tip at x = r +
        // sqrt(2) * r; lines from the tip touch the circle at 45 degrees, which is point. Example:
        // r = 40px gives cornerX of about 96.6 and point = (68, 28), then y becomes 29.
        cornerX = dropRadius + (float) Math.sqrt(dropRadius * dropRadius * 2.0F);
        point = calcPositionInRing(dropRadius, 0, dropRadius, 45f);
        point.y += 1;
        setMeasuredDimension(width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMeasuredHeight() <= 0) {
            return;
        }

        // Center of the selected row, counting icon rows first; with currentPosition -1 no circle
        // is drawn.
        float top = currentPosition * itemHeight + itemHeight / 2 + padding;

        float centerY = top + 0.5f;

        if (currentPosition >= 0) {
            canvas.drawCircle(getMeasuredWidth() - textAreaWidth / 2.0F, centerY, bgRadius, bgPaint);
        }

        for (int i = 0; i < drawables.size(); i++) {
            Drawable drawable = drawables.get(i);
            if (currentPosition == i) {
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(Theme.getColor("day009FE9_dark79C4FC"), PorterDuff.Mode.SRC_IN);
            }
            drawable.setBounds(generateDrawableBound(i));
            drawable.draw(canvas);
        }

        canvas.save();

        // A text row is highlighted by recoloring its character in a copy of spannable. With
        // one-character entries, entry i starts at offset 2 * i because each is followed by a
        // newline: for example 'D' (i = 3) is at offset 6. The length check keeps the span inside
        // the text.
        if (currentPosition >= drawables.size()) {
            int i = currentPosition - drawables.size();
            SpannableString tempSpan = new SpannableString(spannable);
            if (tempSpan.length() >= i * 2 + 1) {
                tempSpan.setSpan(new ForegroundColorSpan(Theme.getColor("windowBackgroundWhite")), i * 2, i * 2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            staticLayout = new StaticLayout(tempSpan,
                    textPaint,
                    textAreaWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1,
                    0,
                    false);
        } else {
            staticLayout = new StaticLayout(spannable,
                    textPaint,
                    textAreaWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1,
                    0,
                    false);
        }
        // Moves to the letter column, below the top padding and the icon rows, so text line i
        // lands in the same band that selectRowAt maps to position drawables.size() + i.
        canvas.translate(width - textAreaWidth, padding + itemHeight * drawables.size());
        staticLayout.draw(canvas);
        canvas.restore();

        Path path;
        // While the finger is down the bubble is opaque: two tangent lines meet at the tip, and an
        // arc sweeps 270 degrees from 45 to 315, leaving the right-hand quarter to the tip.
        if (intercept && currentPosition >= 0) {
            path = new Path();
            path.moveTo(point.x, centerY - point.y);
            path.lineTo(cornerX, centerY);
            path.lineTo(point.x, centerY + point.y);
            path.addArc(new RectF(0, centerY - dropRadius, dropRadius * 2, centerY + dropRadius), 45f, 270f);
            dropPaint.setAlpha(255);
            canvas.drawPath(path, dropPaint);
            // Icon rows show the icon, sized 2 * hintDrawableSize and centered on the circle; text
            // rows show the section at twice textSize, centered in the bubble's width.
            if (currentPosition < drawables.size()) {
                Drawable drawable = drawables.get(currentPosition);
                drawable.setBounds((int) (dropRadius - hintDrawableSize), (int) (centerY - hintDrawableSize), (int) (dropRadius + hintDrawableSize), (int) (centerY + hintDrawableSize));
                drawable.draw(canvas);
            } else {
                hintTextPaint.setAlpha(255);
                hintTextPaint.setTextSize(textSize * 2);
                Layout staticLayout = new StaticLayout(sections.get(currentPosition),
                        hintTextPaint,
                        (int) (dropRadius * 2.0f),
                        Layout.Alignment.ALIGN_CENTER,
                        1,
                        0,
                        false);
                canvas.save();
                canvas.translate(0, centerY - staticLayout.getHeight() / 2f);
                staticLayout.draw(canvas);
                canvas.restore();
            }
        } else if (progress != 0) {
            path = new Path();
            path.moveTo(point.x, centerY - point.y);
            path.lineTo(cornerX, centerY);
            path.lineTo(point.x, centerY + point.y);
            path.addArc(new RectF(0, centerY - dropRadius, dropRadius * 2, centerY + dropRadius), 45f, 270f);
            path.close();
            canvas.drawPath(path, dropPaint);
            if (currentPosition < drawables.size()) {
                dropPaint.setAlpha(progress);
                Drawable drawable = drawables.get(currentPosition);
                drawable.setBounds((int) (dropRadius - hintDrawableSize), (int) (centerY - hintDrawableSize), (int) (dropRadius + hintDrawableSize), (int) (centerY + hintDrawableSize));
                drawable.draw(canvas);
            } else {
                hintTextPaint.setAlpha(progress);
                Layout staticLayout = new StaticLayout(sections.get(currentPosition),
                        hintTextPaint,
                        (int) (dropRadius * 2.0f),
                        Layout.Alignment.ALIGN_CENTER,
                        1,
                        0,
                        false);
                canvas.save();
                canvas.translate(0, centerY - staticLayout.getHeight() / 2f);
                staticLayout.draw(canvas);
                canvas.restore();
            }
            progress -= 40;
            if (progress > 0) {
                invalidate();
            } else if (progress < 0) {
                progress = 0;
                invalidate();
            }
        }
    }

    /**
     * Row p spans padding + p * itemHeight to padding + (p + 1) * itemHeight, and
     * drawableHeightMid insets the top and bottom of that band.
     */
    private Rect generateDrawableBound(int position) {
        return new Rect((int) drawableL, (int) (itemHeight * position + drawableHeightMid + padding), (int) drawableR, (int) (itemHeight * (position + 1) - drawableHeightMid + padding));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A gesture is claimed only if it starts inside the letter column and between the
            // paddings; touches over the bubble area on the left go to super.
            if (!intercept && event.getX() >= width - textAreaWidth && event.getY() > padding && event.getY() < getMeasuredHeight() - padding) {
                intercept = true;
            }
            if (intercept) {
                selectRowAt(event.getY());
                return true;
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Moves are tracked whether or not the gesture was claimed; selectRowAt ignores any y
            // outside the row area.
            selectRowAt(event.getY());
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            // Release keeps currentPosition, so the circle stays on the last row; progress = 255
            // starts the bubble fade in onDraw.
            onCancelSelected();
            progress = 255;
            intercept = false;
            requestRemoveBg();
        }
        return super.onTouchEvent(event);
    }


    private void requestRemoveBg() {
        invalidate();
    }

    /**
     * Example: with padding 50 and itemHeight 30, y = 125 gives row (int)(75 / 30) = 2, which is
     * 'B' when search is row 0. Rows past the end are clamped to the last section. The callback
     * fires only when the row changes, while a redraw happens on every call inside the range.
     */
    private void selectRowAt(float y) {
        if (y > padding && y < (height - padding)) {
            int row = (int) ((y - padding) / itemHeight);
            if (currentPosition != row) {
                if (row < 0) {
                    row = 0;
                } else if (row >= sections.size()) {
                    row = sections.size() - 1;
                }
                currentPosition = row;
                onSelectChanged(row >= 0 && row <= sections.size() - 1 ? sections.get(row) : null);
            }
            invalidate();
        }
    }

    private void onSelectChanged(String section) {
        if (callback != null) {
            callback.onSelectSectionChanged(section);
        }
    }

    private void onCancelSelected() {
        if (callback != null) {
            callback.onCancelSelect();
        }
    }

    /**
     * null clears the selection and ends a running fade. An unknown section leaves it unchanged,
     * and with duplicates the first match wins.
     */
    public void setSectionSelected(String section) {
        if (section == null) {
            currentPosition = -1;
            progress = 0;
            requestRemoveBg();
            invalidate();
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            String s = sections.get(i);
            if (s.equals(section)) {
                // Unlike a touch selection, this does not call the callback and leaves progress
                // unchanged.
                currentPosition = i;
                requestRemoveBg();
                invalidate();
                break;
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Converts degrees to radians and returns the point on the circle centered at (x0, y0), with
     * both coordinates truncated toward zero.
     */
    private Point calcPositionInRing(float x0, float y0, float r, float alpha) {
        Point circlePoint = new Point();
        double radians = alpha * Math.PI / 180;
        circlePoint.x = (int) (x0 + Math.cos(radians) * r);
        circlePoint.y = (int) (y0 + r * Math.sin(radians));

        return circlePoint;
    }
}
