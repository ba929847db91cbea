package com.prilalio.posonline.baidu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prilalio.posonline.baidu.R;

public class ShareUtil {

	private static final String SHARE_IMAGE_NAME = "share_map.png";

	/**
	 * 分享文字和地图截图：截图先存成文件，再通过系统的分享选择框发出。存图失败时只分享文字。
	 */
	public static void shareMsgWithMapBitmap(Context context, String msg, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		File file = saveBitmap(context, bitmap);
		if (file != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_util_title)));
	}

	private static File saveBitmap(Context context, Bitmap bitmap) {
		// The external cache is readable by the app that receives the share.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, SHARE_IMAGE_NAME);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
