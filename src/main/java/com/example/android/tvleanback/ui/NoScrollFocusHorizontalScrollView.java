package com.example.android.tvleanback.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that never scrolls to follow focus inside it.
 */
public class NoScrollFocusHorizontalScrollView extends HorizontalScrollView {
  public NoScrollFocusHorizontalScrollView(Context context,
                                          AttributeSet attrs) {
    super(context, attrs);

  }

  @Override
  public void requestChildFocus(View child, View focused) {
    // Do Nothing
  }

  @Override
  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
    // Prevents scroll when widgets gets focus
    return 0;
  }

  @Override
  protected boolean onRequestFocusInDescendants(int direction,
                                                Rect previouslyFocusedRect) {
    // Reports focus as taken without passing it to any descendant
    return true;
  }
}
