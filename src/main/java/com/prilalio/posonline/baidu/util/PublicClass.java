package com.prilalio.posonline.baidu.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PublicClass {

	/**
	 * 打开下载好的安装包，交给系统安装。
	 */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
