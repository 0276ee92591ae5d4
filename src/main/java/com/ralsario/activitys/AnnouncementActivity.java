/*
 * Shows announcements passed in through the launching intent as a list, with each row pairing a
 * title and its content through a SimpleAdapter. The close icon and the back key both finish the
 * screen with the same alphain/alphaout transition.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.DSAnnouncement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告
 */
public class AnnouncementActivity extends RalsaRioBaseActivity implements View.OnClickListener {

	private ListView announcementListView;
	
	private ArrayList<DSAnnouncement> announcements;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_announcement);
		this.findViewById(R.id.close_icon).setOnClickListener(this);
		
		// Expects an ArrayList of DSAnnouncement under the "announcements" extra; when it is
		// absent the map list stays empty and the screen shows no rows.
		announcements=(ArrayList<DSAnnouncement>)getIntent().getSerializableExtra("announcements");
		announcementListView=(ListView)findViewById(R.id.list);		
		List<Map<String, String>> announcementList = new ArrayList<Map<String, String>>();
		
		if(announcements != null){
			for (int i = 0; i < announcements.size(); i++) {
				Map<String, String> m = new HashMap<String, String>();
				DSAnnouncement announcement=announcements.get(i);			
				m.put("title",announcement.Title);
				m.put("message",announcement.Content);			
				announcementList.add(m);
			}
		}		
		// The keys "title" and "message" must match the map keys built above; they bind in order
		// to R.id.title and R.id.message in each row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, announcementList,
				R.layout.frame_announcement_item, new String[] { "title", "message" },
				new int[] { R.id.title,R.id.message });
		announcementListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		if(v.getId()==R.id.close_icon){
			finish();
			// Called right after finish so that leaving the screen uses these two animations in
			// place of the default.
			overridePendingTransition(R.anim.alphain, R.anim.alphaout);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = true;
        
        // Back is consumed by returning true and closes the screen just as the close icon does;
        // any other key goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        }else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
