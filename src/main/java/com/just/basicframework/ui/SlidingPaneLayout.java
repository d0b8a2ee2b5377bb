/*
 * Wraps any listener given to setPanelSlideListener so that each slide, open and close also scales
 * the panel before or after passing the call on. Scaling only happens once setPanelSlideListener
 * has been called, even with null.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The support SlidingPaneLayout, whose sliding (content) pane shrinks toward finalScaleY as the
 * panel opens.
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {
	private float finalScaleY = 1f;

	public SlidingPaneLayout(Context context) {
		super(context);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Scale of the content pane when the panel is fully open (1 = no scaling).
	 */
	public void setFinalScaleY(float finalScaleY) {
		this.finalScaleY = finalScaleY;
	}

	@Override
	public void setPanelSlideListener(final PanelSlideListener listener) {
		super.setPanelSlideListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				scalePanel(panel, slideOffset);
				if (listener != null) {
					listener.onPanelSlide(panel, slideOffset);
				}
			}

			@Override
			public void onPanelOpened(View panel) {
				if (listener != null) {
					listener.onPanelOpened(panel);
				}
				// Open and close set the end scale directly, so the panel ends exactly at
				// finalScaleY or 1.
				scalePanel(panel, 1f);
			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onPanelClosed(panel);
				}
				scalePanel(panel, 0f);
			}
		});
	}

	private void scalePanel(View panel, float slideOffset) {
		// Scale runs linearly from 1 when closed to finalScaleY when open; e.g. finalScaleY 0.8 at
		// offset 0.5 gives 0.9.
		float scale = 1f - (1f - finalScaleY) * slideOffset;
		// A pivot at the left middle keeps the panel's left edge in place while it shrinks.
		panel.setPivotX(0);
		panel.setPivotY(panel.getHeight() / 2f);
		panel.setScaleX(scale);
		panel.setScaleY(scale);
	}
}
