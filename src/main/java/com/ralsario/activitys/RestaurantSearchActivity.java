/*
 * Shows a search screen with the current area's hot search words in a grid and a keyword box. On
 * Enter or a grid tap, it stores the chosen word in Globals.instance().restaurantKeyword and opens
 * RestaurantDishActivity. Both paths share the one-second iscanClick gate through lastClickTime
 * and keep the word in keyword, so onResume can put it back into the box. Back, from either the
 * key or the on-screen button, goes through onClick to finish with a slide-out animation. The
 * MobclickAgent calls in onResume and onPause bracket page timing.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AddressUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantSearchActivity extends Activity implements
        OnClickListener, OnItemClickListener, OnKeyListener {
    private String keyword;// 输入框得到的关键字
    private EditText keywordEditText;// 输入框
    /**
     * Index-aligned with meumList and the grid, so onItemClick can map a position straight to its
     * word.
     */
    private String[] keywordList;// 热词列表
    ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();//热词数据项
    /**
     * Time of the last accepted click, shared by onKey and onItemClick.
     */
    private long lastClickTime = 0;
    public final static int COEFFICIENT = 9313;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frame_restaurant_search);
        RalsarioApplication.addActivity(this);
        String hostKeyWordString = "";
        try {
            // The area list is keyed by the area id as a string. Any failure here finishes the
            // activity, but setup still continues with an empty string, so the grid gets no words.
            hostKeyWordString = ((DSArea) AreaDBUtil.getAreaList().get("" + AddressUtil.getCurrentLandmarkInfo().AreaId)).HotSearchWord;
        } catch (Exception e) {
            this.finish();
        }
        // 热词列表
        if (hostKeyWordString != null && !TextUtils.isEmpty(hostKeyWordString))
            keywordList = hostKeyWordString.split(" "); // 切分字符串成数组
        else
            keywordList = new String[0];
        
        GridView gridview = (GridView) findViewById(R.id.serach_cansee);
        gridview.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // 设置按下时背景颜色透明
        for (int i = 0; i < keywordList.length; i++) { // 遍历热词列表
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("food_name", keywordList[i]); // 将该热词添加到数据项中
            meumList.add(map);
        }
        // 连接子视图
        SimpleAdapter saImageItems = new SimpleAdapter(this, meumList, R.layout.serach_ltem,
                new String[] { "food_name" }, new int[] { R.id.item_button });
        gridview.setAdapter(saImageItems); // 连接适配器
        gridview.setOnItemClickListener(this); // 绑定点击事件
        
        View navigationBarButton = this.findViewById(R.id.back_button);
        navigationBarButton.setOnClickListener(this);
        //关键字输入框 
        keywordEditText = (EditText) this.findViewById(R.id.keyword);
        keywordEditText.setOnKeyListener(this);//添加键盘监听 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RalsarioApplication.popActivityRemove(this);
    }
    
    @Override
    public void onResume() {// 在此Acitivity显示的时候调用此函数
        super.onResume();
        MobclickAgent.onPageStart("搜索页面"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        //如果重新按返回键，结果不为空，设置显示关键字
        if(TextUtils.isEmpty(keyword))
        	return;
        // Runs when returning from the results screen, putting the last searched word back with
        // the cursor at its end. On first show keyword is null, so the method returns early.
        this.keywordEditText.setText(keyword) ;
        this.keywordEditText.setSelection(keyword.length()) ;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索页面"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
        MobclickAgent.onPause(this);
    }
    
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled. Returning true consumes it even when the
        // click is debounced, so the EditText never receives Enter.
        if ( (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	if(iscanClick()){
        		Log.e("devlog1", "onKey-------------");
	            String keyword = this.keywordEditText.getText().toString().trim();
	            // Blank input shows a dialog that only the OK button can close.
	            if (keyword.trim().length() == 0) 
	                new AlertDialog.Builder(this).setMessage(this.getResources().getString(R.string.prompt_restaurantsearch_keyword_empty))
	                        .setPositiveButton(getResources().getString(R.string.label_ok), null).show().setCanceledOnTouchOutside(false);
	            else {
	                Globals.instance().restaurantKeyword = keyword;// 全局的变量
	                this.keyword = keyword;// 局部的关键字
	                startActivity(new Intent(this, RestaurantDishActivity.class));
	                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
	                MobclickAgent.onEvent(this, "Method1ForRestaurantSearch");
	            }
        	}
        	return true;
        } 
        return false; 
    }

    /**
     * 如果点击的时间间隔小于1000毫秒, 不能点击
     */
    private boolean iscanClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, a click accepted at t=0 means a call at t=600 ms is rejected without moving
        // lastClickTime, so a call at t=1100 ms is accepted.
        if (currentTimeMillis - lastClickTime < 1 * 1000) {
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }

    public void onClick(View view) {
        //隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
        // The keyboard is hidden for any click, and only back_button also finishes the activity.
        if (view.getId() == R.id.back_button) {
            this.finish();
            this.overridePendingTransition(R.anim.slide_out_bottom2, R.anim.slide_out_top);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			 View navigationBarButton = this.findViewById(R.id.back_button);
			// Hardware Back is routed through the on-screen button's path so it uses the same exit
			// animation. Returning true stops the default finish.
			onClick(navigationBarButton);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The event is counted on every tap, before the debounce check.
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),"Method2ForRestaurantSearch");
		if(iscanClick()){
			 // The same global and local keyword update as the Enter path in onKey.
			 Globals.instance().restaurantKeyword = keywordList[position];// 全局的变量
			 keyword = keywordList[position];// 局部的关键字
            startActivity(new Intent(this, RestaurantDishActivity.class));
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            //隐藏输入键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
        }
	}
}
