package com.lr.xiaojianke.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales inflated layouts from a 360 dp wide design to the real screen width: fixed layout
 * sizes, margins, paddings and text sizes are multiplied by screenWidth / 360 dp.
 * <p>
 * init must run once before scale has any effect; until then, or when the ratio is 1, scale does
 * nothing. Each view is scaled at most once, so scaling a tree again (e.g. a dialog's content
 * that already holds scaled rows) leaves the scaled views as they are.
 */
public class SupportMultipleScreensUtil {
    public static final int BASE_SCREEN_WIDTH_DP = 360;

    private static float scale = 1f;
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private SupportMultipleScreensUtil() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side is taken as the width, so a start in landscape gives the same ratio.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        if (width > 0) {
            scale = width / (BASE_SCREEN_WIDTH_DP * dm.density);
        }
    }

    public static void scale(View view) {
        if (view == null || scale == 1f) {
            return;
        }
        scaleView(view);
    }

    private static void scaleView(View view) {
        if (SCALED.add(view)) {
            scaleLayoutParams(view);
            view.setPadding(px(view.getPaddingLeft()), px(view.getPaddingTop()),
                    px(view.getPaddingRight()), px(view.getPaddingBottom()));
            if (view.getMinimumWidth() > 0) {
                view.setMinimumWidth(px(view.getMinimumWidth()));
            }
            if (view.getMinimumHeight() > 0) {
                view.setMinimumHeight(px(view.getMinimumHeight()));
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    private static void scaleLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
        if (params.width > 0) {
            params.width = px(params.width);
        }
        if (params.height > 0) {
            params.height = px(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            if (margins.isMarginRelative()) {
                // Read both before left/right change: an unset start or end falls back to them.
                int start = margins.getMarginStart();
                int end = margins.getMarginEnd();
                margins.setMarginStart(px(start));
                margins.setMarginEnd(px(end));
            }
            margins.leftMargin = px(margins.leftMargin);
            margins.topMargin = px(margins.topMargin);
            margins.rightMargin = px(margins.rightMargin);
            margins.bottomMargin = px(margins.bottomMargin);
        }
        view.setLayoutParams(params);
    }

    private static int px(int value) {
        if (value == 0) {
            return 0;
        }
        int scaled = Math.round(value * scale);
        // Keep hairlines visible.
        return scaled == 0 ? (value > 0 ? 1 : -1) : scaled;
    }
}
