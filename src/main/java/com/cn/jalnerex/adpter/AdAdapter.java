package com.cn.jalnerex.adpter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.cn.jalnerex.R;
import com.just.basicframework.util.AndroidUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 模拟广告轮换
 * 
 */
public class AdAdapter extends BaseAdapter {
	public class AdViewHolder {
		public int position;
		public ImageView ivImage;

	}

	public static final String KEY_NULL = "null_item";

	private Context context;
	private JSONArray data;
	private int[] imageIds;
	private JSONObject NULL_ITEM;
	private int imageLength; // 图片数组长度
	private int dataLength; // 数据数组长度
	private int count;
	private int imageWidth;

	public AdAdapter(Context context, JSONArray data, int[] imageIds) {
		this.context = context;
		this.data = data;
		this.imageIds = imageIds;
		this.imageLength = imageIds == null ? 0 : imageIds.length;
		this.dataLength = data != null ? data.length() : 0;
		// Slot count is the longer of the data and image arrays, so every local image gets a slot
		// even when data is shorter.
		count = (dataLength >= imageLength) ? dataLength : imageLength;

		// 空数据
		NULL_ITEM = new JSONObject();
		NULL_ITEM.putOpt(KEY_NULL, "1");
		imageWidth = AndroidUtil.getScreenWidth(context);
	}

	@Override
	public int getCount() {
		// Reports a near-endless count so the banner can keep scrolling. Every position is folded
		// back with % count, e.g. count 3, position 7 gives slot 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// When data is shorter than the images, slots past the data return NULL_ITEM, so getView
		// keeps only the local image. E.g. 2 data, 4 images, position 6 gives slot 2 and
		// NULL_ITEM.
		return dataLength >= imageLength ? // 数据覆盖到了所有的图片
		data.optJSONObject(position % count) : // 取余数
		// 数据没有覆盖到所有的图片
		(dataLength <= position % count ?
				NULL_ITEM // 无数据的位置
				: data.optJSONObject(position % count));
	}

	@Override
	public long getItemId(int position) {
		return position % count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdViewHolder holder = null;

		if (convertView == null) {
			holder = new AdViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ad_image, parent, false);

			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_ad_image);
			convertView.setTag(holder);
		} else {
			holder = (AdViewHolder) convertView.getTag();
		}

		holder.position = position % count;
		JSONObject json = (JSONObject) getItem(position);

		// Images cycle on their own length, not count. The local image is set first, so a recycled
		// view never keeps the previous banner while the URL loads. Without local images it is 0,
		// which clears the view.
		int localImageId = imageLength > 0 ? imageIds[position % imageLength] : 0;
		// 默认图
		holder.ivImage.setImageResource(localImageId);

		if (json != null) {
			if (!json.has(KEY_NULL)) {
				if (json.has("imgurl")) {

					AQuery aq = new AQuery(holder.ivImage);
					String img =json.optString("imgurl");

					 // Loads the URL at screen width, with the local image as the fallback. AQuery empties the
					 // view while it loads unless given a preset, so the local image, if any, is also the preset.
					 aq.id(holder.ivImage).image(img, true, true, imageWidth, localImageId, localImageId == 0 ? null
							 : ((BitmapDrawable) holder.ivImage.getDrawable()).getBitmap(), 0);
				}
			
			}
		}
		return convertView;
	}

	public JSONArray getData() {
		return data;
	}

}
