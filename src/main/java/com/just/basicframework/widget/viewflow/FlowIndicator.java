package com.just.basicframework.widget.viewflow;

/**
 * Any View implementing {@link FlowIndicator} is usable as indicator for ViewFlow.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * indicator is attached to it.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Receives Scrolling updates from the attached {@link ViewFlow}.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
