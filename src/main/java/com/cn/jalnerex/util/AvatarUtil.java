/*
 * Static helpers for the avatar flow. OpenCamera and OpenAlbum start outside activities whose
 * results come back through the caller's onActivityResult with the given requestCode, and
 * cropImageUri starts ClipImageActivity on a file. The decode and save methods turn the resulting
 * uri or file into a Bitmap and back. No state is kept between calls; the caller owns the uris and
 * paths and must match request codes itself.
 */
package com.cn.jalnerex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cn.jalnerex.ui.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picking, cropping, loading and saving the avatar picture. Nothing here throws; failures give
 * null or are only printed.
 */
public class AvatarUtil {

	/**
	 * Returns null if the uri cannot be opened or decoded.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		// Declared outside the try so the finally block can close the stream whether decoding
		// worked or not.
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream gives null, not an exception, for data that is not an image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The camera writes the picture to out.
	 */
	public static void OpenCamera(Activity activity, Uri out, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the full-size picture goes to out instead of coming back as a
		// thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The gallery crops the chosen picture to the given aspect and size and writes it to out.
	 */
	public static void OpenAlbum(Activity activity, Uri out, int requestCode,
			int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false together with EXTRA_OUTPUT asks for the crop as a file at out rather
		// than as a bitmap inside the result.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Crops the picture of a file uri in the app's own ClipImageActivity, which writes the square
	 * it cuts, scaled to outputX x outputY, back over the same file and returns RESULT_OK. Its
	 * frame is always square, so the aspect is not passed on.
	 */
	public static void cropImageUri(Activity activity, Uri uri, int requestCode,
			int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("old_path", uri.getPath());
		intent.putExtra("path", uri.getPath());
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Decodes the file, halving it as often as needed to fit within width x height. Returns null
	 * if it cannot be decoded.
	 */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A size that is not positive means the file is missing or is not an image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Only powers of two are tried; e.g. 4000 x 3000 into 1000 x 1000: 2 gives 2000 x 1500,
		// and 4 gives 1000 x 750, which fits, so sampleSize is 4.
		while (opts.outWidth / sampleSize > width
				|| opts.outHeight / sampleSize > height) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Writes the bitmap to path as JPEG, creating the folders. Write errors are only printed.
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		// The mkdirs result is not checked; a folder that could not be made shows up as the
		// FileOutputStream exception below.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality; an existing file at path is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
