/*
 * Offers an app update described by an APKInfo, downloads the package to the download folder on
 * external storage and hands it to the system installer. hasUpgrade shows a prompt only when the
 * URL starts with "http". Accepting it calls upgrade, which either reuses a matching file already
 * on disk or shows a progress dialog and starts a background download thread. The thread reports
 * to DownloadHandler with message codes 1 (progress percent), 2 (file ready) and 5 (failure), and
 * the handler updates the bar, checks the package signature and launches installation. Dismissing
 * the dialog sets isClose, which the download loop and the finish step both read to stop.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.APKInfo;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.numberprogressbar.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Upgrade {
	/**
	 * Download directory, ending in a slash; set in hasUpgrade and created by the download thread
	 * if it is absent.
	 */
	private String path;
	/**
	 * Full target file path: the download directory plus the last segment of the URL.
	 */
	private String apk;
    private Dialog pDialog;
    private APKInfo apkInfo;
    private NumberProgressBar numberbar;
    private Context activity;
    private DownloadHandler downloadHandler;
    /**
     * Set when the progress dialog is dismissed; the download thread checks it after each read and
     * skips the install message once it is true.
     */
    private boolean isClose;
    public void hasUpgrade(Context activity, APKInfo apk) {  	   
        if (apk != null) {
        	// Reset here so a new offer can run to the end after an earlier download was
        	// dismissed.
        	isClose = false;
            apkInfo = apk;
            this.activity = activity;
            boolean isUrl = false;
            String upgradeURL = apk.URL;
            // startsWith("http") alone already matches "https" URLs; an empty or non-http URL gets
            // no prompt at all.
            if (!TextUtils.isEmpty(upgradeURL) 
            		&& (upgradeURL.startsWith("http") 
            				|| upgradeURL.startsWith("https"))) {  
            	isUrl = true;
            } 
            if(isUrl) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
				// Example: a URL ending in "/files/app-3.apk" gives "app-3.apk" and the target
				// ".../download/app-3.apk"; a URL with no slash keeps the whole string, since
				// lastIndexOf returns -1 and the substring starts at 0.
				String newFileName = apk.URL.substring(apk.URL.lastIndexOf('/') + 1);
				this.apk = String.format("%s%s", path, newFileName);
                try {
                	// IsForced 0 offers update and cancel buttons and a cancelable progress
                	// dialog; any other value shows only the update button and passes false, so
                	// back cannot cancel the download dialog.
                	if(apk.IsForced == 0) {
	                	DialogUtil.showAlertDialog((Activity)activity,
	                            apk.UpgradeLog,
	                            activity.getResources().getString(R.string.label_upgrade),
	                            activity.getResources().getString(R.string.title_cancel),
	                            new PublicDialog.OnButtonClickListener(){
	                            	@Override
									public void onLeftClick() {
	                            		MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CheckForUpdate_Update");
	                            		upgrade(true);
	                            	}

									@Override
									public void onRightClick() {
									}
	                        	},
	                        	Gravity.CENTER_VERTICAL);
                	} else {
                		DialogUtil.showAlertDialogWithPositiveButton(
                				(Activity)activity, 
                				apk.UpgradeLog, 
                				activity.getResources().getString(R.string.label_upgrade), 
                				new PublicDialog.OnSingleButtonClickListener(){
									@Override
									public void onSingleClick() {
										MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CheckForUpdate_Update");
		                            	upgrade(false);
									}
                		}, false);
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds the dialog and handler before the file check because the shortcut path also goes
     * through the handler. If a file already sits at the target path, its versionName is compared
     * with apkInfo.Version. A match skips the download and goes straight to the install step
     * without ever showing the dialog. A mismatch or an unreadable archive deletes the file so it
     * can be downloaded afresh.
     */
    private void upgrade(boolean iscancelable) {
    	pDialog = new Dialog(activity, R.style.PublicDialogStyle);
    	View view = LayoutInflater.from(activity).inflate(R.layout.notify_view, null);
    	numberbar = (NumberProgressBar)view.findViewById(R.id.numberbar);
    	downloadHandler = new DownloadHandler(activity, pDialog, numberbar);
    	File file = new File(apk);
        if (file.exists()) {
        	PackageManager pm =   activity.getPackageManager();
        	PackageInfo  pkinfo =  pm.getPackageArchiveInfo(apk, 1);
        	if((pkinfo != null) 
        	    && (TextUtils.equals(pkinfo.versionName, apkInfo.Version))) {
        		Message msg = new Message();
				msg.obj = apk;
				msg.what = 2;
        		downloadHandler.sendMessage(msg);
        		return;
        	} else {
        		file.delete();
        	}
        }
    	pDialog.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        pDialog.setCancelable(iscancelable);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		// Whether back or the handler dismisses the dialog, this sets isClose and drops queued
		// progress and finish messages, so nothing acts on a closed dialog.
		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				isClose = true;
				downloadHandler.removeCallbacksAndMessages(null);
			}
		});
        startDownload();
    }
	/**
	 * Runs the transfer on a new thread; UI work goes only through downloadHandler, which delivers
	 * to the thread that created it in upgrade.
	 */
	public void startDownload() {
		new Thread() {
			public void run() {
				String upgradeURL = apkInfo.URL;
				try {
					URL url = new URL(upgradeURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect(); // 请求网络连接
					int fileLength = conn.getContentLength(); // 获取文件大小
					File file = new File(path); // 下载目录
					if (!file.exists()) { // 如果目录不存在
						// mkdir creates only the last directory level, so the storage root must
						// already exist.
						file.mkdir();// 创建 文件夹
					}
					InputStream is = new BufferedInputStream(
							conn.getInputStream()); // 获取 链接输入流
					OutputStream os = null;
					try {
						os = new FileOutputStream(apk); // 输出流
						byte[] data = new byte[1024 * 2]; // 用来存储从服务器获取的数据
						long total = 0;
						int count = 0;
						while ((count = is.read(data)) != -1) { // 循环知道数据读取完毕，read（）返回-1；
							// Checked after a read but before the write, so a dismissed dialog
							// stops the copy and leaves a partial file on disk.
							if(isClose) {
								break;
							}
							total += count;
							Message msg = new Message();
							msg.what = 1;
							// Percent of the reported content length: 2048 of 8192 bytes gives
							// 100*2048/8192 = 25. The long product keeps 100*total from
							// overflowing an int on large files.
							msg.arg1 = (int) (100L * total / fileLength);
							downloadHandler.sendMessage(msg);
							os.write(data, 0, count); // 直接写入 文件对象
						}
						os.flush();// 输出缓存
					} finally {
						// The nested finally blocks close the input stream and the connection even
						// when closing the output stream throws.
						try {
							if (os != null) {
								os.close(); // 关闭输出流
							}
						} finally {
							is.close(); // 关闭输入流
							conn.disconnect();
						}
					}
					if(!isClose){
						Message msg = new Message();
						msg.obj = apk;
						msg.what = 2;
						downloadHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure, whether in URL parsing, connecting, reading or writing, ends in
					// message 5, which dismisses the dialog and shows the download error toast.
					e.printStackTrace();
					downloadHandler.sendEmptyMessage(5);
				}
			};
		}.start();
	}
	static class  DownloadHandler extends Handler {
		Context activity;
		Dialog pDialog;
		NumberProgressBar numberbar;
		public DownloadHandler(Context activity, Dialog pDialog, NumberProgressBar numberbar){
			this.pDialog = pDialog;
			this.activity = activity;
			this.numberbar = numberbar;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Percent from the download thread, from 0 to 100.
			case 1:
				LogUtil.debug("message ==" + msg.arg1);
				numberbar.setProgress(msg.arg1);
				break;
			// Refuses to install a package whose name or signer set differs from this app's: the
			// file is deleted and the same toast as a failed download is shown.
			case 2:
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				String archivePath = (String) msg.obj;
				if (!isSignedLikeInstalledApp(archivePath)) {
					new File(archivePath).delete();
					ToastUtil.show(activity, R.string.prompt_error_download);
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the view intent start from a Context that may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
				break;
			case 5:
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				ToastUtil.show(activity, R.string.prompt_error_download);
				break;
			default:
				break;
			}		
		}
		/**
		 * Compares signatures as sets, so their order does not matter. Returns false for any
		 * missing data, a different package name or any exception.
		 */
		private boolean isSignedLikeInstalledApp(String archivePath) {
			try {
				PackageManager pm = activity.getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| installed == null || installed.signatures == null) {
					return false;
				}
				if (!TextUtils.equals(archive.packageName, installed.packageName)) {
					return false;
				}
				Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
				Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
				return archiveSigs.equals(installedSigs);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
