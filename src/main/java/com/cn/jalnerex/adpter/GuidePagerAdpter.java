/*
 * Supplies a ViewPager with one page per entry of imageIds. Each page is inflated fresh from
 * layoutId when the pager asks for it, shown with that image, and removed from the container when
 * dropped, so page count and order follow the array.
 */
package com.cn.jalnerex.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide page per image. Each page is the layout layoutId, whose root must be an ImageView.
 */
public class GuidePagerAdpter extends PagerAdapter {

	private Context context;
	private int[] imageIds;
	private int layoutId;

	public GuidePagerAdpter(Context context, int[] imageIds, int layoutId) {
		this.context = context;
		this.imageIds = imageIds;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflating with attachToRoot false and then adding the page by hand returns the ImageView
		// itself, which is the key isViewFromObject compares against.
		ImageView page = (ImageView) LayoutInflater.from(context).inflate(
				layoutId, container, false);
		page.setImageResource(imageIds[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
