/*
 * Builds one bottom-bar tab in code, an icon stacked above a small label, and switches it between
 * the normal and selected looks defined by a shared Config. select and deselect both call show,
 * which tints the label and the icon with one colour and sets the icon's scale, either at once or
 * through a short animation. A new tab starts deselected.
 */
package com.melvitix.vpplus.widget.bottomtab;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar: an icon over a label, coloured and scaled by its Config when
 * selected.
 */
public class CustomTab extends LinearLayout {

    /**
     * An immutable copy of a Builder's public fields, taken when the Config is constructed; later
     * edits to the Builder do not reach an existing Config.
     */
    public static final class Config {
        final int normalColor;
        final int selectedColor;
        final float normalScale;
        final float selectedScale;

        Config(Builder builder, byte unused) {
            this.normalColor = builder.normalColor;
            this.selectedColor = builder.selectedColor;
            this.normalScale = builder.normalScale;
            this.selectedScale = builder.selectedScale;
        }

        public static final class Builder {
            public int normalColor;
            public int selectedColor;
            /**
             * Both scales default to 1, so a Builder that sets only colours gives tabs that never
             * resize.
             */
            public float normalScale = 1.0f;
            public float selectedScale = 1.0f;
        }
    }

    private final Config config;
    private final int indexInContainer;
    private final ImageView iconView;
    private final TextView textView;

    public CustomTab(Context context, Config config, int indexInContainer, CharSequence text, int iconRes) {
        super(context);
        this.config = config;
        this.indexInContainer = indexInContainer;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets a horizontal LinearLayout parent share its width evenly
        // among the tabs.
        setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        // Converts 24 dp to pixels and truncates: density 2.0 gives 48 px, and density 1.5 gives
        // 36 px.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(12);
        addView(textView);
        // The tab starts in the normal look without animating, so it is drawn correctly before any
        // selection is made.
        deselect(false);
    }

    /**
     * The tab's position in the bar's tab list.
     */
    public int getIndexInContainer() {
        return indexInContainer;
    }

    public void select(boolean animate) {
        show(config.selectedColor, config.selectedScale, animate);
    }

    public void deselect(boolean animate) {
        show(config.normalColor, config.normalScale, animate);
    }

    /**
     * The colour changes at once in both modes; only the icon's scale is animated, over 150 ms.
     */
    private void show(int color, float scale, boolean animate) {
        textView.setTextColor(color);
        iconView.setColorFilter(color);
        if (animate) {
            iconView.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
        } else {
            iconView.setScaleX(scale);
            iconView.setScaleY(scale);
        }
    }
}
