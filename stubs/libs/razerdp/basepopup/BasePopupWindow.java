/*
 * Stand-in for BasePopupWindow 1.x (razerdp.basepopup.BasePopupWindow): a base class for popups
 * built from a layout. The constructor builds the popup view through onCreatePopupView(), so a
 * subclass may look its views up right after super(context). showPopupWindow() shows it through
 * android.widget.PopupWindow over the activity's decor view (edge to edge when
 * setPopupWindowFullScreen(true)) and starts initShowAnimation() on initAnimaView(). A tap on
 * getClickToDismissView() outside initAnimaView() dismisses it while dismiss-on-touch-outside is
 * true (the default).
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final Activity activity;
    private final View popupView;
    private final PopupWindow popupWindow;
    private boolean dismissWhenTouchOutside = true;
    private Runnable pendingShow;
    /** Where the last touch on the dismiss view went down, in that view's coordinates. */
    private float downX = -1f;
    private float downY = -1f;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.activity = findActivity(context);
        View view = onCreatePopupView();
        if (view == null) {
            view = new FrameLayout(context);
        }
        popupView = view;
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopupWindow.this.onDismiss();
            }
        });
    }

    // ---- what a subclass supplies ----

    /** The animation run on initAnimaView() when the popup shows (null: none). */
    protected abstract Animation initShowAnimation();

    /** The view whose tap dismisses the popup (null: none). */
    protected abstract View getClickToDismissView();

    /** Builds the popup's view; called once, from the constructor. */
    protected abstract View onCreatePopupView();

    /** The content view the show animation runs on; taps inside it never dismiss (null: none). */
    protected abstract View initAnimaView();

    /** Called after the popup has been dismissed, however that happened. */
    protected void onDismiss() {
    }

    // ---- helpers for subclasses ----

    /** Inflates a layout for onCreatePopupView(). */
    public View createPopupById(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    /** Finds a view in the popup's view (null before the view exists). */
    public View findViewById(int id) {
        View root = popupView;
        return root == null ? null : root.findViewById(id);
    }

    /** The popup's root view, as built by onCreatePopupView(). */
    public View getPopupWindowView() {
        return popupView;
    }

    /** A 300 ms fade in. */
    protected Animation getDefaultAlphaAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public Context getContext() {
        return activity != null ? activity : context;
    }

    // ---- configuration ----

    /** true: the popup covers the whole screen, status bar included. */
    public BasePopupWindow setPopupWindowFullScreen(boolean fullScreen) {
        popupWindow.setClippingEnabled(!fullScreen);
        popupWindow.setLayoutInScreenEnabled(fullScreen);
        popupWindow.setLayoutInsetDecor(fullScreen);
        return this;
    }

    /** true (default): a tap on the dismiss view outside the content view dismisses the popup. */
    public BasePopupWindow setDismissWhenTouchOutside(boolean dismiss) {
        this.dismissWhenTouchOutside = dismiss;
        popupWindow.setOutsideTouchable(dismiss);
        return this;
    }

    public boolean isDismissWhenTouchOutside() {
        return dismissWhenTouchOutside;
    }

    // ---- show / dismiss ----

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the popup over the activity; waits for the window if it is not attached yet. */
    public void showPopupWindow() {
        if (popupWindow.isShowing() || pendingShow != null) {
            return;
        }
        final View anchor = findAnchor();
        if (anchor == null) {
            return;
        }
        if (anchor.getWindowToken() == null) {
            pendingShow = new Runnable() {
                @Override
                public void run() {
                    pendingShow = null;
                    if (anchor.getWindowToken() != null && !isFinishing()) {
                        showNow(anchor);
                    }
                }
            };
            anchor.post(pendingShow);
            return;
        }
        showNow(anchor);
    }

    public void dismiss() {
        if (pendingShow != null) {
            View anchor = findAnchor();
            if (anchor != null) {
                anchor.removeCallbacks(pendingShow);
            }
            pendingShow = null;
        }
        if (popupWindow.isShowing()) {
            View animaView = initAnimaView();
            if (animaView != null) {
                animaView.clearAnimation();
            }
            try {
                popupWindow.dismiss();
            } catch (RuntimeException ignored) {
                // the activity's window is already gone
            }
        }
    }

    private void showNow(View anchor) {
        hookDismissView();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View animaView = initAnimaView();
        Animation animation = initShowAnimation();
        if (animation != null) {
            (animaView != null ? animaView : popupView).startAnimation(animation);
        }
    }

    /** Wires the dismiss view now, so a subclass may return a view it created after super(). */
    private void hookDismissView() {
        final View dismissView = getClickToDismissView();
        if (dismissView == null) {
            return;
        }
        dismissView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                return false;
            }
        });
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean inside = touchInsideContent(v);
                downX = downY = -1f;
                if (dismissWhenTouchOutside && !inside) {
                    dismiss();
                }
            }
        });
    }

    /** Whether the tap that made this click went down inside initAnimaView(). */
    private boolean touchInsideContent(View dismissView) {
        View content = initAnimaView();
        if (content == null || content == dismissView || downX < 0 || downY < 0) {
            return false;
        }
        int[] contentLoc = new int[2];
        int[] dismissLoc = new int[2];
        content.getLocationInWindow(contentLoc);
        dismissView.getLocationInWindow(dismissLoc);
        float x = downX + dismissLoc[0];
        float y = downY + dismissLoc[1];
        Rect r = new Rect(contentLoc[0], contentLoc[1],
                contentLoc[0] + content.getWidth(), contentLoc[1] + content.getHeight());
        return r.contains((int) x, (int) y);
    }

    private View findAnchor() {
        if (activity != null && activity.getWindow() != null) {
            return activity.getWindow().getDecorView();
        }
        return null;
    }

    private boolean isFinishing() {
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
