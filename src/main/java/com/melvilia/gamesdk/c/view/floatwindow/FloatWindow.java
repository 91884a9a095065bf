package com.melvilia.gamesdk.c.view.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A view floating over an activity's window (the SDK's float ball). One per tag: building a new
 * one removes only the old one of its tag; the untagged calls share one default tag. It starts at
 * the given ratios of the screen; a drag moves it and, with move type 3, a release slides it to the
 * nearest side edge. A tap without drag clicks the view.
 */
public class FloatWindow {

    /** setX/setY: the ratio is of the screen's width (0) or height (1). */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /** setMoveType: 0 can't be dragged; 3 slides to the nearest side edge on release. */
    public static final int MOVE_FIXED = 0;
    public static final int MOVE_SLIDE = 3;

    private static final String DEFAULT_TAG = "default";
    /**
     * One window per tag. Not synchronized, so build, get and destroy stay on the UI thread that
     * owns the views.
     */
    private static final Map<String, FloatWindow> windows = new HashMap<>();

    private final Builder builder;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ValueAnimator animator;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * The window last built with the default tag (or the given one), or null once destroyed.
     */
    public static FloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        // Taken out of the map first, so get returns null even when removing the view fails.
        FloatWindow window = windows.remove(tag);
        if (window != null) {
            window.remove();
        }
    }

    /**
     * Adds the view over the activity's window, or shows it again when it was hidden.
     */
    public void show(Activity activity) {
        final View view = builder.view;
        // Already added: only unhide it. The activity passed now is ignored, and the view stays on
        // the first one.
        if (windowManager != null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        windowManager = activity.getWindowManager();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // TYPE_APPLICATION attaches to this activity's window, so no overlay permission is needed.
        // NOT_FOCUSABLE leaves keys and input to the game; NO_LIMITS lets the view sit partly off
        // screen.
        params = new WindowManager.LayoutParams(builder.width, builder.height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With TOP|START, x and y are offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        // E.g. setX(WIDTH, 0.5f) on a 1080-pixel-wide screen gives x = 540; setY(WIDTH, 0.3f)
        // would give y = 324 there.
        params.x = (int) (size(metrics, builder.xType) * builder.xRatio);
        params.y = (int) (size(metrics, builder.yType) * builder.yRatio);
        // Taken once here; every later slide measures against this width.
        final int screenWidth = metrics.widthPixels;
        // Moves shorter than the slop on both axes still count as a tap.
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, lastX, lastY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getRawX();
                        downY = lastY = event.getRawY();
                        dragging = false;
                        // Stops a running slide so the new drag starts from where the view is now.
                        if (animator != null) {
                            animator.cancel();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (builder.moveType == MOVE_FIXED) {
                            break;
                        }
                        // Once a drag has begun, small moves are no longer filtered.
                        if (!dragging && Math.abs(event.getRawX() - downX) < touchSlop
                                && Math.abs(event.getRawY() - downY) < touchSlop) {
                            break;
                        }
                        dragging = true;
                        // lastX and lastY start at the down point, so the first drag step also
                        // covers the distance moved inside the slop.
                        params.x += (int) (event.getRawX() - lastX);
                        params.y += (int) (event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        windowManager.updateViewLayout(view, params);
                        break;
                    // With MOVE_FIXED dragging stays false, so every release is a click.
                    // ACTION_CANCEL falls to default: no click and no slide.
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            v.performClick();
                        } else if (builder.moveType == MOVE_SLIDE) {
                            slideToEdge(screenWidth);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the view's own click handling from running, which is
                // why a tap calls performClick.
                return true;
            }
        });
        windowManager.addView(view, params);
        LogUtil.d("show at " + params.x + "," + params.y);
    }

    public void hide() {
        // GONE keeps the view attached; show makes it visible again.
        builder.view.setVisibility(View.GONE);
    }

    private void slideToEdge(int screenWidth) {
        final View view = builder.view;
        int left = builder.slideLeftMargin;
        int right = screenWidth - view.getWidth() - builder.slideRightMargin;
        // The view's centre picks the side. E.g. screen 1080, view 100: x = 400 gives centre 450 <
        // 540, so left; x = 500 gives 550, so right at 980 minus the right margin.
        int target = params.x + view.getWidth() / 2 < screenWidth / 2 ? left : right;
        animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(builder.duration);
        if (builder.interpolator != null) {
            animator.setInterpolator(builder.interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // remove clears windowManager; skip any frame that arrives after that.
                if (windowManager == null) {
                    return;
                }
                params.x = (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(view, params);
            }
        });
        animator.start();
    }

    private void remove() {
        if (animator != null) {
            animator.cancel();
        }
        if (windowManager != null) {
            try {
                windowManager.removeViewImmediate(builder.view);
            } catch (Exception e) {
                LogUtil.e("remove: " + e);
            }
            // Cleared so that a later show adds the view again.
            windowManager = null;
        }
    }

    private static int size(DisplayMetrics metrics, int type) {
        // Any type other than HEIGHT uses the width.
        return type == HEIGHT ? metrics.heightPixels : metrics.widthPixels;
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set before show, which uses it without a check.
         */
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int xType = WIDTH;
        /**
         * Position defaults to 0,0, the top-left corner.
         */
        private float xRatio;
        private int yType = HEIGHT;
        private float yRatio;
        private int moveType = MOVE_SLIDE;
        private int slideLeftMargin;
        private int slideRightMargin;
        private long duration = 300;
        private TimeInterpolator interpolator;
        private boolean desktopShow;
        private String tag = DEFAULT_TAG;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param screenType WIDTH or HEIGHT: the screen size the ratio is of
         */
        public Builder setX(int screenType, float ratio) {
            this.xType = screenType;
            this.xRatio = ratio;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.yType = screenType;
            this.yRatio = ratio;
            return this;
        }

        /**
         * @param moveType         MOVE_FIXED, MOVE_SLIDE, or another value for a free drag
         * @param slideLeftMargin  gap kept to the left edge after a slide
         * @param slideRightMargin gap kept to the right edge after a slide
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Kept for the callers; the window belongs to the activity it is shown on, so it never
         * shows over the desktop (that would need the overlay permission).
         */
        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Removes the window built before with the same tag and puts this one in its place.
         */
        public FloatWindow build() {
            // The old window of this tag is removed before the new one takes its map entry.
            destroy(tag);
            FloatWindow window = new FloatWindow(this);
            windows.put(tag, window);
            // The context is only used in this log line.
            LogUtil.d("build in " + context.getClass().getSimpleName() + ", desktop " + desktopShow);
            return window;
        }
    }
}
