/*
 * Launches the camera, gallery picker and crop activities with request codes 200, 300 and 400. It
 * then turns each result into a local image path under Constants.TEMP_FILE_PATH. The camera
 * photo's file name is kept in the "temp" SharedPreferences between launch and result, so
 * openCarmera must run before getOpenCameraResultImagePath.
 */
package com.ralsario.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@SuppressLint("WorldWriteableFiles")
public class CameraUtil {

	/** 使用照相机拍照获取图片 */
	public static final int OPEN_CAMERA = 200;
	/** 使用相册中的图片 */
	public static final int OPEN_ALBUM = 300;

	/**
	 * 打开相机
	 */
	public static void openCarmera(Activity context) {
		// 设置相机动作
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is saved before launch because the camera result may carry no data; commit
		// writes it synchronously, so it is stored before the camera starts.
		SharedPreferences share = context.getSharedPreferences("temp",
				Context.MODE_PRIVATE);
		String filename = System.currentTimeMillis() + ".jpg";
		SharedPreferences.Editor editor = share.edit();
		editor.putString("tempName", filename);
		editor.commit();
		Uri uri = Uri.fromFile(new File(
				Constants.TEMP_FILE_PATH, filename));
		// 指定存储路径，这样就可以保存原图了
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		context.startActivityForResult(openCameraIntent,
				OPEN_CAMERA);
	}

	/**
	 * 打开相机之后返回图片
	 */
	public static String getOpenCameraResultImagePath(Intent data,
			Activity context) {
		Uri uri;
		// A result carrying a URI uses that URI's path; otherwise the name saved by openCarmera
		// is used.
		if (data != null && data.getData() != null) {
			uri = data.getData();
		} else {
			SharedPreferences share = context
					.getSharedPreferences("temp",
							Context.MODE_PRIVATE);
			String filename = share.getString("tempName", "");
			uri = Uri.fromFile(new File(
					Constants.TEMP_FILE_PATH, filename));
		}
		// If no name was saved, the path is the TEMP_FILE_PATH directory itself, so null comes
		// only from a URI without a path.
		if (!TextUtils.isEmpty(uri.getPath())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 打开相册
	 */
	public static void openAlbum(Activity context) {
		// 打开相册
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("return-data", true);

		intent.setType("image/*");
		context.startActivityForResult(
				Intent.createChooser(intent, "选择图片"), OPEN_ALBUM);
	}

	/**
	 * 获取打开相册的结果
	 */
	public static String getOpenAlbumResultPath(Intent data,
			Activity context) {
		try {
			if (data != null) {
				// 拿到选择图片的地址uri
				Uri uri = data.getData();

				if (uri != null) {

					// Uri类型转换为Bitmap
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inJustDecodeBounds is set back to false before decoding, so the whole bitmap
					// is decoded at half width and height through inSampleSize 2.
					options.inJustDecodeBounds = true;
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					InputStream in = context.getContentResolver()
							.openInputStream(uri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in, null,
								options);
					} finally {
						if (in != null) {
							in.close();
						}
					}
					if (bitmap != null) {
						// 保存至本地sd卡路径
						File f = new File(
								Constants.TEMP_FILE_PATH,
								System.currentTimeMillis()
										+ ".jpg");
						ImageUtil.saveImage(bitmap,
								f.getAbsolutePath());
						return f.getAbsolutePath();
					}
				} else {
					// Without a URI, a Bitmap in the "data" extra is used instead; it is
					// compressed to JPEG at quality 60 and decoded again before it is saved.
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							Bitmap photo = (Bitmap) extras
									.get("data");
							File f = new File(
									Constants.TEMP_FILE_PATH,
									System.currentTimeMillis()
											+ ".jpg");
							ByteArrayOutputStream bos = new ByteArrayOutputStream();

							photo.compress(
									Bitmap.CompressFormat.JPEG,
									60, bos);
							ByteArrayInputStream inputStream = new ByteArrayInputStream(
									bos.toByteArray());

							Bitmap bitmap = BitmapFactory
									.decodeStream(
											inputStream, null,
											null);
							ImageUtil.saveImage(bitmap,
									f.getAbsolutePath());
							return f.getAbsolutePath();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable URI, is printed and the method returns null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 裁剪图片方法
	 * 
	 * @param uri
	 */
	public static void startPhotoCrop(Activity context, Uri uri) {
		// Asks a crop activity for a square 300×300 result returned in the intent; its request
		// code 400 is not one of the named constants.
		Intent intent = new Intent(
				"com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 可裁剪
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);

		intent.putExtra("return-data", true);
		intent.putExtra("scale", true); // 黑边
		context.startActivityForResult(intent, 400);
	}

}
