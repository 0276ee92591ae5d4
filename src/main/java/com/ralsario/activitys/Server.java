/*
 * Base AsyncTask for background work whose result is an Integer error code, with an optional modal
 * loading dialog around it. Subclasses supply doInBackground. When prompt is non-null,
 * onPreExecute builds and shows the dialog on the given context and onPostExecute dismisses it, so
 * subclasses that override onPostExecute must call super. With a null prompt the context is never
 * used, so both may be null.
 */
package com.ralsario.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;

public abstract class Server extends AsyncTask<String, Integer, Integer> {
	private Context frameActivity;
	private String prompt;
	private Dialog progressDialog;

	public Server(Context activity,String prompt) {
		this.frameActivity = activity;
		this.prompt = prompt;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (prompt != null && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		if (prompt != null) {
			progressDialog = createLoadingDialog(frameActivity, prompt);
			progressDialog.show();
		}
	}
	/**
	 * Builds a non-cancelable dialog in the transparent frame style that shows msg beside an image
	 * spun by the tip_progress animation; the caller must show it.
	 */
	public static Dialog createLoadingDialog(Context context, String  msg) {  
		 
        
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.ralsario_progress_dialog_layout, null);// 得到加载view  
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局  
        // 加载动画的ImageView  
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);  
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字  
        // 加载动画  
        Animation operatingAnim = AnimationUtils.loadAnimation(RalsarioApplication.getInstance(),  
                R.anim.tip_progress);  
        // A linear interpolator keeps the spin at a constant speed instead of easing within each
        // cycle.
        LinearInterpolator lin = new LinearInterpolator();  
        operatingAnim.setInterpolator(lin);  
        spaceshipImage.startAnimation(operatingAnim); // 使用ImageView显示动画  
        tipTextView.setText(msg);// 设置加载信息  
        Dialog loadingDialog = new Dialog(context,R.style.transparentFrameWindowStyle);

        loadingDialog.setCancelable(false);// 不可以用"返回键"取消  
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT,  
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局  
        return loadingDialog;  
  
    }  
}
