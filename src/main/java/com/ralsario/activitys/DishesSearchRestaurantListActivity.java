/*
 * Shows the restaurants found for one searched dish as a vertical list. init reads a SearchFood
 * from the launching intent and flattens its restaurant items into a list of string-keyed maps,
 * which it hands to DishesSearchRestaurantAdapter. A restaurant offering more than one matching
 * dish becomes a header row followed by one child row per dish. A restaurant with a single dish
 * becomes one combined row. The back key and the title's left button both close the screen through
 * onClick with a slide animation.
 */
package com.ralsario.activitys;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.adapter.DishesSearchRestaurantAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.SearchFood;
import com.ralsario.models.SearchFoodInRestaurantItem;
import com.ralsario.models.SearchRestaurantItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DishesSearchRestaurantListActivity extends RalsaRioBaseActivity
		implements View.OnClickListener {

	private ImageView left_button;
	private TextView title;
	private RecyclerView recycler_view;
	private TextView promptTextView;
	private LinearLayout loading_layout;
	private ImageView loadingImag;
	private DishesSearchRestaurantAdapter adapter;
	private List<Map<String, Object>> restaurantList;
	protected List<SearchRestaurantItem> searchRestaurantsItems;
	private static Resources resource;
	private AnimationDrawable drawable;
	private SearchFood searchFood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_dishes);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is sent through onClick instead of the default handling, so it uses the
		// same slide-out animation as the left button. The result is true, which marks the key
		// event as consumed.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(findViewById(R.id.left_button));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void init() {
		// The launching intent must carry a serializable SearchFood under the key "SearchFood". It
		// is dereferenced right away, with no null check.
		searchFood = (SearchFood) getIntent().getSerializableExtra(
				"SearchFood");
		searchRestaurantsItems = searchFood.restaurantItems;

		resource = getResources();

		title = (TextView) findViewById(R.id.title);
		title.setText(searchFood.foodName);
		promptTextView = (TextView) findViewById(R.id.prompt);
		// The prompt is filled with the number of restaurants and the dish name, so it counts
		// restaurants and not dish rows.
		promptTextView.setText(String.format(
				getResources().getString(R.string.format_restaurant_dishes_result),
				searchRestaurantsItems.size(),
				searchFood.foodName));
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);

		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view.setLayoutManager(manager);

		Map<String, Object> map;

		restaurantList = new ArrayList<Map<String, Object>>();

		// Each restaurant adds 1 + n rows when it has n > 1 dishes, or else one row. For example,
		// restaurant A with 3 dishes and restaurant B with 1 dish give 4 + 1 = 5 rows, in input
		// order.
		for (int i = 0; i < searchRestaurantsItems.size(); i++) {
			map = new HashMap<String, Object>();
			SearchRestaurantItem searchRestaurant = searchRestaurantsItems.get(i);
			// The header row leaves food_name, price and unit empty and has no dishesId. Its
			// isClick is false, while font marks it like a top-level row.
			if (searchRestaurant.FoodItems.size() > 1) {
				map.put("restaurant_name", searchRestaurant.Name);
				map.put("food_name", "");
				map.put("tags", searchRestaurant.Tags);
				map.put("restaurantId", searchRestaurant.RestaurantID);
				map.put("linkEnable", "" + searchRestaurant.LinkEnable);
				map.put("linkUrl", searchRestaurant.LinkUrl);
				map.put("price", "");
				map.put("unit", "");
				map.put("isClick", false);
				map.put("font", true);
				map.put("isChild", false);
				restaurantList.add(map);

				for (SearchFoodInRestaurantItem food : searchRestaurant.FoodItems) {
					// Each child row repeats the restaurant's id and link fields, so a single row
					// carries all the data needed to handle a tap on it.
					Map<String, Object> childMap = new HashMap<String, Object>();
					childMap.put("restaurant_name", searchRestaurant.Name);
					childMap.put("food_name", food.FoodName);
					childMap.put("tags", "");
					childMap.put("price", food.Price);
					childMap.put("unit", food.Unit);
					childMap.put("restaurantId", searchRestaurant.RestaurantID);
					childMap.put("linkEnable", "" + searchRestaurant.LinkEnable);
					childMap.put("linkUrl", searchRestaurant.LinkUrl);
					childMap.put("dishesId", food.FoodID);
					childMap.put("isClick", true);
					childMap.put("font", false);
					childMap.put("isChild", true);
					restaurantList.add(childMap);
				}

			} else {
				// This branch reads FoodItems.get(0), so a restaurant here must have at least one
				// dish, or an IndexOutOfBoundsException is thrown. This row sets no food_name key,
				// unlike the header and child rows.
				map.put("restaurant_name", searchRestaurant.Name);
				map.put("tags", searchRestaurant.Tags);
				SearchFoodInRestaurantItem foods = searchRestaurant.FoodItems
						.get(0);
				map.put("price", foods.Price);
				map.put("unit", foods.Unit);
				map.put("restaurantId", searchRestaurant.RestaurantID);
				map.put("linkEnable", "" + searchRestaurant.LinkEnable);
				map.put("linkUrl", searchRestaurant.LinkUrl);
				map.put("dishesId", foods.FoodID);
				map.put("isClick", true);
				map.put("font", true);
				map.put("isChild", false);

				restaurantList.add(map);
			}

		}

		// The adapter receives the same list instance that was filled above.
		adapter = new DishesSearchRestaurantAdapter(this, restaurantList);
		recycler_view.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored. Any click, including the back key routed from onKeyDown,
		// finishes the activity.
		finish();
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
