/*
 * Draws the 27 index letters in equal horizontal bands down its height and maps a touch at height
 * y to the band it falls in. Each down or move touch scrolls the attached list to the section
 * whose name equals that letter. The section is looked up through the list adapter's
 * SectionIndexer, which is first unwrapped from a HeaderViewListAdapter. setListView must be
 * called before any touch can scroll.
 */
package com.melvitix.mc.im.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Letter index beside a contact list. Touching a letter scrolls the list to the first row of that
 * section; the list's adapter is a SectionIndexer (adapter kind 2: select contact, 3: department
 * members, 4: contacts).
 */
public class Sidebar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private ListView listView;
    private int adapterKind;
    private Paint paint;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAdapterKind(int adapterKind) {
        this.adapterKind = adapterKind;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the band height per letter. The text is 80% of it and sits on the band's bottom
        // baseline, so at 540 px tall each band is 20 px and A sits on y 20.
        float height = (float) getHeight() / LETTERS.length;
        paint.setTextSize(height * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Y over height is scaled to 27 bands. At 540 px tall, y 270 gives 13.5, which
            // truncates to 13, the letter N.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index >= 0 && index < LETTERS.length && listView != null) {
                scrollToLetter(LETTERS[index]);
            }
            // Down and move are consumed even when nothing scrolls, so dragging along the bar
            // keeps tracking.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToLetter(String letter) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list whose adapter is not a SectionIndexer is left unscrolled.
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        // Sections must equal the letter as Strings. A letter with no matching section leaves the
        // list where it is.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (letter.equals(sections[i])) {
                // Section positions count rows of the wrapped adapter, so the list's header count
                // is added.
                listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
                return;
            }
        }
    }
}
