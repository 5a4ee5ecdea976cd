/*
 * Declares three gesture callbacks: a horizontal scroll with its direction, a vertical scroll with
 * an amount and a position, and a single tap.
 */
package com.valdatec.eschool.Common;

public interface VideoGestureListener {
    void onHorizontalScroll(boolean isForward);

    void onVerticalScroll(float scroll, int position);

    void onSingleTap();
}
