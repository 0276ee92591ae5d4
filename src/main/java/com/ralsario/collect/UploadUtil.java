/*
 * Compresses text into an in-memory zip and posts it as a multipart form upload. Helpers zip a
 * file on disk, overwrite a file with text, create a directory or file, and delete a file.
 * ConnectionQueue calls only uploadFile.
 */
package com.ralsario.collect;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadUtil {
	private static final String TAG = "uploadFile";
	private static final int BUFF_SIZE = 1024 * 1024;
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "utf-8";
	/**
	 * Resolved once, when the class loads, from the external storage directory.
	 */
	private static String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ralsario/";
	private static String fileName = "log.txt";
	private static String zipName = "log.zip";

	/**
	 * filecontent must be non-null; its bytes use the platform default charset and go into one zip
	 * entry named log.txt. The first reply line is returned, or null if any step throws, including
	 * when an error status makes getInputStream throw.
	 */
	public static String uploadFile(String filecontent, String uploadUrl) {
		
		String result = null;
		HttpURLConnection httpURLConnection = null;
		try {
			ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(zipBytes));
			zos.putNextEntry(new ZipEntry(fileName));
			zos.write(filecontent.getBytes());
			zos.closeEntry();
			// Closing finishes the archive and flushes the buffered stream into zipBytes; sending
			// zipBytes before this would send an incomplete archive.
			zos.close();

			
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			httpURLConnection = (HttpURLConnection) new URL(
					uploadUrl).openConnection();
			// Streams the body in 128 KiB chunks without a Content-Length header.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the delimiter lines written below.
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			// Body layout: "--******\r\n", part headers, a blank line, the zip bytes, then
			// "\r\n--******--\r\n".
			dos.writeBytes(twoHyphens + boundary + end);

			dos.writeBytes("Content-Disposition: form-data;"
					+ " name=\"file\"; filename=\""
					+ zipName
					+ "\"" + end);
			dos.writeBytes("Content-Type: application/zip" + end);
			dos.writeBytes(end);

			zipBytes.writeTo(dos);
			// 写入文件后，再写一些格式
			dos.writeBytes(end);
			// The trailing "--" marks the last part.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

			dos.flush();
			dos.close();
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr, 8192);
			// Only the first line of the response is read; the caller parses it as a JSON object.
			result = br.readLine();
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Zips one file into zipFilePath + fileName, joined with no separator, so zipFilePath needs a
	 * trailing slash. The entry takes the source file's name. Returns false without throwing when
	 * the source is missing; other failures are rethrown wrapped in Exception.
	 */
	public static boolean fileToZip(String sourceFilePath, String zipFilePath,
			String fileName) throws Exception {
		boolean flag = false;
		File sourceFile = new File(sourceFilePath);
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		if (sourceFile.exists() == false) {
			Log.w("zip file warning", "待压缩的文件目录：" + sourceFilePath + "不存在.");
		} else {
			try {
				File zipFile = new File(zipFilePath + fileName);
				if (!zipFile.exists()) {
					zipFile.createNewFile();
				}
				fos = new FileOutputStream(zipFile);
				zos = new ZipOutputStream(new BufferedOutputStream(fos));
				byte[] bufs = new byte[1024 * 10];
				// 创建ZIP实体，并添加进压缩包
				ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
				zos.putNextEntry(zipEntry);
				// 读取待压缩的文件并写进压缩包里
				fis = new FileInputStream(sourceFile);
				bis = new BufferedInputStream(fis, 1024 * 10);
				int read = 0;
				// Copies in 10 KiB blocks until read returns -1 at end of file.
				while ((read = bis.read(bufs, 0, 1024 * 10)) != -1) {
					zos.write(bufs, 0, read);
				}
				flag = true;
			} catch (Exception e) {
				throw new Exception(e);
			} finally {
				// 关闭流
				try {
					if (null != bis)
						bis.close();
					// Closing zos finishes the archive; a close failure becomes a RuntimeException
					// even though flag is already true.
					if (null != zos)
						zos.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		return flag;
	}

	/**
	 * Writes the content to the file, replacing what it held.
	 */
	public static void writeTxtToFile(String strcontent, String filePath,
			String fileName) throws Exception {
		// 生成文件夹之后，再生成文件，不然会出错
		makeFilePath(filePath, fileName);

		String strFilePath = filePath + fileName;
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath);
				// makeFilePath only uses mkdir, which cannot create missing parent directories;
				// mkdirs here creates every missing level.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Opening without append truncates the file, so the old content is replaced.
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				byte[] bytes = strcontent.getBytes();
				outputStream.write(bytes);
			} finally {
				outputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * Errors are only printed, so the returned File may name a file that was never created.
	 */
	public static File makeFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last path segment and does nothing when its parent is
				// missing; the result is ignored.
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	/**
	 * Returns true only when a regular file was deleted, and false for a directory or a missing
	 * path.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
}
