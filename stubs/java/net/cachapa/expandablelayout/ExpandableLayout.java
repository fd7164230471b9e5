// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (JitPack only, not served): a FrameLayout
// that shows its content when expanded and hides it (GONE) when collapsed, without animation.
// XML: app:el_expanded="true" starts it expanded (default collapsed). The listener gets state 0
// (State.COLLAPSED) or 3 (State.EXPANDED) on each change.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.trapemn.android.zapster.tv.R;

public class ExpandableLayout extends FrameLayout {

    /**
     * Cachapa's State also has COLLAPSING and EXPANDING; without animation only these two occur
     * here.
     */
    public interface State {
        int COLLAPSED = 0;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private boolean expanded;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        a.recycle();
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    /**
     * The animate flag is ignored; every change is immediate.
     */
    public void expand(boolean animate) {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void collapse(boolean animate) {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpanded(boolean expand) {
        if (expand == expanded) return;
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
        if (listener != null) listener.onExpansionUpdate(expand ? 1f : 0f, expand ? State.EXPANDED : State.COLLAPSED);
    }
}
