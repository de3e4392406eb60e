package com.prisalin.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A TextView that grows from its android:maxLines to its full height (expand) and shrinks back (collapse).
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }

    private final int maxLines;
    private long animationDuration = 750L;
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();
    private OnExpandListener onExpandListener;
    private boolean expanded;
    private boolean animating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the collapsed size is the android:maxLines of the layout (-1 when not set)
        maxLines = getMaxLines();
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded || animating) {
            return;
        }
        animating = true;
        if (onExpandListener != null) {
            onExpandListener.onExpand(this);
        }
        animateHeight(true);
    }

    public void collapse() {
        if (!expanded || animating) {
            return;
        }
        animating = true;
        if (onExpandListener != null) {
            onExpandListener.onCollapse(this);
        }
        animateHeight(false);
    }

    private void animateHeight(final boolean expanding) {
        int startHeight = getHeight();

        // measure the height the text takes at the end
        setMaxLines(expanding || maxLines <= 0 ? Integer.MAX_VALUE : maxLines);
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int endHeight = getMeasuredHeight();

        // all lines stay drawn while the height changes
        setMaxLines(Integer.MAX_VALUE);
        getLayoutParams().height = startHeight;
        requestLayout();

        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(animationDuration);
        animator.setInterpolator(expanding ? expandInterpolator : collapseInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanding && maxLines > 0) {
                    setMaxLines(maxLines);
                }
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                requestLayout();
                expanded = expanding;
                animating = false;
            }
        });
        animator.start();
    }
}
