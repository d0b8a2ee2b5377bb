/*
 * Overlays a loading indicator on a WebView that sits as this layout's first child, either a thin
 * horizontal bar or a full-size circle layout. The style and bar height are read only in init, so
 * set them before calling it, and call it only after the WebView child exists. After that,
 * showProgress takes a 0–100 value, showing the indicator below 100 and hiding it at 100; the bar
 * hides after hideDelay milliseconds.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.just.basicframework.R;

/**
 * 自定义WebView，显示带进度条的WebView
 * 
 */
public class ProgressWebView extends RelativeLayout {

	// 内嵌WebView
	private WebView mWebView = null;

	// 横向ProgressBar
	private ProgressBar hProgressBar = null;

	// 圆形ProgressBar
	private RelativeLayout cProgressBar = null;

	// 水平方向进度条高度,设置显示进度,默认8px
	private int barHeight = 8;

	// 默认使用的progress style类型
	private int progressStyle = Horizontal;

	// 完成后隐藏刷新进度条的延迟时间
	private int hideDelay = 1000;

	// 第一个子View是否必须是WebView，默认true
	private boolean isMustWebView = true;

	private Context context;

	public ProgressWebView(Context context) {
		super(context);
		this.context = context;
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 初始化样式<br>
	 * WebView必须位于子View 的0位置
	 * 
	 */
	public void init() {
		if (isMustWebView) {
			// Throws ClassCastException if the first child is some other kind of view; the result
			// is null only when there are no children.
			mWebView = (WebView) getChildAt(0);
			if (mWebView == null) {
				throw new RuntimeException(
						"the first child view must be a WebView!");
			}
		}

		if (progressStyle == ProgressWebView.Horizontal) {
			hProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(
					R.layout.jbf_progress_horizontal, null);
			hProgressBar.setMax(100);
			hProgressBar.setProgress(0);
			// Added after the WebView, so in this RelativeLayout the bar, barHeight pixels tall,
			// draws over the page's top edge. It stays hidden until the first showProgress.
			addView(hProgressBar, ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
			hProgressBar.setVisibility(View.GONE);
		} else if (progressStyle == ProgressWebView.Circle) {
			cProgressBar = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.jbf_progress_circle, null);
			addView(cProgressBar, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			cProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据进度展示ProgressBar
	 * 
	 * @param newProgress
	 */
	public void showProgress(int newProgress) {
		// Any value of 100 or more counts as finished.
		if (newProgress >= 100) {
			if (progressStyle == ProgressWebView.Horizontal) {
				showFinishProgressBar(hProgressBar, hideDelay);
			} else if (progressStyle == ProgressWebView.Circle
					&& cProgressBar != null) {
				cProgressBar.setVisibility(View.GONE);
			}
		} else {
			if (progressStyle == ProgressWebView.Horizontal) {
				if (hProgressBar != null) {
					hProgressBar.setVisibility(View.VISIBLE);
					hProgressBar.setProgress(newProgress);
				}
			} else {
				if (cProgressBar != null) {
					cProgressBar.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * 设置水平进度条基高度
	 * 
	 * @param height
	 */
	public void setBarHeight(int height) {
		barHeight = height;
	}

	/**
	 * 
	 * 设置进度条样式
	 * 
	 * @param style
	 */
	public void setProgressStyle(int style) {
		progressStyle = style;
	}

	/**
	 * Fills the bar to 100 first so the finish can be seen, then hides it after delayMillis on the
	 * UI thread through postDelayed. A null bar, as when init has not run, is skipped.
	 */
	private void showFinishProgressBar(final ProgressBar progressBar,
			int delayMillis) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(100);
			progressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			}, delayMillis);
		}
	}

	public void setHideDelay(int delayMillis) {
		hideDelay = delayMillis;
	}

	/**
	 * Style values for setProgressStyle; Horizontal is the default.
	 */
	public static final int Circle = 1;
	public static final int Horizontal = 2;
}
