/*
 * Declares touch handling that reports scaling state and forwards gestures to a listener.
 */
package com.just.basicframework.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
