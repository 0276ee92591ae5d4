/*
 * Provides a dish search screen for the restaurant whose id is stored under "restaurantID". Each
 * edit to the keyword box rebuilds a filtered, ranked list of menu foods from the shared Globals
 * menu and shows it, or shows a no-match label instead. Tapping a row opens a bottom quantity
 * dialog whose add and remove buttons update the current cart through CartUtil, and a quick-add
 * callback from the adapter puts a food in at its minimum quantity. foodIds mirrors the ids in the
 * cart and is rebuilt after each change; it is passed to the adapter together with searchListData,
 * and both lists are changed in place before notifyDataSetChanged. Before a cart change the city
 * and then the area are checked, and a pause prompt is shown instead when either is closed.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.SearchFoodAdapter;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCatagory;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.FoodTags;
import com.ralsario.models.SreachFoodListBean;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AppUtil;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.SPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 菜品搜索页面
 */
public class DishSearchActivity extends Activity implements View.OnClickListener,
		SearchFoodAdapter.sreachshortPartCkeckedListener {
	/**
	 * Filtered menu foods sorted by ranking, with the sorted hot foods in front when no global
	 * keyword is set; initData rebuilds it and onSreachCheck scans it from the same start index.
	 */
	public ArrayList<DSFood> foodListArray = new ArrayList<DSFood>();
	private DSArea currentArea;
	private EditText searchEdit;
	private HashMap<String, DSCity> cityList = new HashMap<String, DSCity>();
	private DSRestaurant mCurrentRestaurant;
	private SearchFoodAdapter searchFoodAdapter;
	/**
	 * Rows for the list; initData clears and refills this same object, so the list handed to the
	 * adapter in onCreate stays the one that gets filled.
	 */
	private List<SreachFoodListBean> searchListData = new ArrayList<SreachFoodListBean>();
	/**
	 * Ids of the foods now in the cart; they drive the cart-first row order and are passed to the
	 * adapter, and refreshData and onShowOrHide rebuild them from the cart.
	 */
	private ArrayList<Integer> foodIds = new ArrayList<Integer>();
	/**
	 * Quantity text of the open select dialog; addFood parses it back, so showSelectDialog must
	 * run before addFood.
	 */
	private TextView quantityLabel;
	/**
	 * Count view that addFood animates; it is set either from the tapped row or by
	 * onSreachUncheck.
	 */
	private TextView countview;
	private Dialog selectDialog;
	private LayoutInflater mInflater;
	/**
	 * Parsed with Integer.parseInt when the first item goes into an empty cart.
	 */
	private String restaurantID = "";

	private ImageView photoImageView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dishsearch_activity);

		MobclickAgent.onEvent(getParent(), "Method1ForFoodSearch");

		mImageLoader = ImageLoader.getInstance();

		// Empty, failed and pending images all show the same default drawable; RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.businessplan_default) // image for an empty URL
				.showImageOnFail(R.drawable.businessplan_default) // image when loading fails
				.showImageOnLoading(R.drawable.businessplan_default) // image while loading
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		final ListView sreach_list_view = (ListView) findViewById(R.id.sreach_list_view);
		// The list starts hidden; the text watcher shows it only for a non-blank keyword that has
		// matches.
		sreach_list_view.setVisibility(View.GONE);

		// Area, city, restaurant and food maps are all keyed by the id as a string, hence the "" +
		// id concatenation.
		currentArea = AreaDBUtil.getAreaList().get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		restaurantID = SPUtil.get("restaurantID");
		mCurrentRestaurant = SPUtil.getRestaurantList(this, "restaurantListNew")
				.get(restaurantID);
		cityList = CityDBUtil.getCityList();

		final TextView no_match = (TextView) findViewById(R.id.no_match);
		Button searchButton = (Button) findViewById(R.id.back_button);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.keyword);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A blank or space-only keyword hides both the list and the no-match label rather
				// than listing every dish.
				if (TextUtils.isEmpty(s.toString().trim())) {
					no_match.setVisibility(View.GONE);
					sreach_list_view.setVisibility(View.GONE);
				} else {
					// Example: typing " beef  rice " searches for "beefrice"; food names are
					// compared as stored, so only the query loses its spaces.
					initData(s.toString().trim().replaceAll(" ", "")); // match without spaces
					if (searchListData.size() > 0) {
						no_match.setVisibility(View.GONE);
						sreach_list_view.setVisibility(View.VISIBLE);
					} else {
						no_match.setVisibility(View.VISIBLE);
						sreach_list_view.setVisibility(View.GONE);
					}

					// searchFoodAdapter is assigned in onCreate after this watcher is added, so
					// this callback needs onCreate to have finished.
					searchFoodAdapter.notifyDataSetChanged();
				}

			}
		});
		// An empty word matches every name, because every string contains "", so the first load
		// fills searchListData with all eligible foods before the adapter is built over it.
		initData(""); // load data
		searchFoodAdapter = new SearchFoodAdapter(
				mCurrentRestaurant.businessDetails.RestaurantStatus, searchListData, this,
				foodIds);
		searchFoodAdapter.setOnCheckListener(this); // add food
		sreach_list_view.setAdapter(searchFoodAdapter);
		sreach_list_view.setOnItemClickListener(clickListener);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// showDialog returns true once it has shown a closed prompt, so the row click goes on
			// only when both city and area are open.
			boolean checkFlag = showDialog();
			if (!checkFlag) {
				// 商铺已打开
				SreachFoodListBean names = searchListData.get(position);
				Globals.instance().foodID = String.valueOf(names.foodId);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

				// The count TextView is reached by fixed child positions in the row layout: child
				// 0, then its child 2, then the FrameLayout at index 1, then index 0. Changing the
				// row layout breaks these casts.
				LinearLayout layout = (LinearLayout) view;
				LinearLayout linearLayout1 = (LinearLayout) layout.getChildAt(0);
				countview = (TextView) ((FrameLayout) ((LinearLayout) linearLayout1
						.getChildAt(2)).getChildAt(1)).getChildAt(0);
				showSelectDialog(Globals.instance().foodID);
			}
		}
	};

	long lastClickTime = 0;

	/*
	 * 弹出提示框
	 */
	private void showOnItemClickDialog(String message, boolean isCall) {
		// Message-only dialog. When isCall is false the positive button gets null text and the
		// negative button reads label_ok; otherwise the buttons read label_call and label_back.
		// Touching outside does not close it.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(
						isCall ? getResources().getString(R.string.label_call)
								: null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DSCity mCurrentCity = cityList
										.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);

							}
						})
				.setNegativeButton(
						getResources()
								.getString(
										isCall ? R.string.label_back
												: R.string.label_ok), null)
				.show().setCanceledOnTouchOutside(false);
	}

	@SuppressLint("DefaultLocale")
	private boolean showDialog() {

		boolean isShow = false;
		// The city is checked first, so when both city and area are closed only the city's
		// PausePrompt is shown.
		DSCity mCurrentCity = cityList.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
		// show the pause prompt if the city or the area is closed:
		if (mCurrentCity.IsOpening == 0) {
			isShow = true;
			String message = mCurrentCity.PausePrompt;
			showOnItemClickDialog(message, false);
		} else if (currentArea.IsOpening == 0) {
			isShow = true;
			String message = currentArea.PausePrompt;
			showOnItemClickDialog(message, false);
		}
		return isShow;
	}

	// load menu
	private void initData(String serachWord) {

		searchListData.clear();
		foodListArray.clear();
		
		// A food is kept only when it is on site (OnSite 1), has a nonzero category that exists in
		// foodCatagoryList, and contains the global foodKeyword when one is set.
		Iterator it = Globals.instance().foodList.values().iterator();
		while (it.hasNext()) {
			DSFood food = (DSFood) it.next();
			if(food.OnSite == 1){
				if(food.FoodCatagoryID!=0){
					if(Globals.instance().foodKeyword == null || food.Name.contains(Globals.instance().foodKeyword)){
						DSFoodCatagory foodCat = Globals.instance().foodCatagoryList.get(String.valueOf(food.FoodCatagoryID));
						if(foodCat != null){
							foodListArray.add(food);
						}
					}
				}
				
			}
		}
		// Ascending by Ranking, so a food ranked 1 comes before one ranked 5; equal rankings keep
		// their order because Collections.sort is stable.
		Collections.sort(foodListArray, new Comparator<DSFood>() {
			@Override
			public int compare(DSFood game1, DSFood game2) {
				return (int) (game1.Ranking > game2.Ranking ? 1
						: (game1.Ranking < game2.Ranking ? -1 : 0));
			}
		});
		
		
		// Hot foods are prepended only when no global keyword filter is set; the same condition
		// decides where the search loop below starts.
		boolean containHotFood = Globals.instance().hotFoodList.size() != 0 && Globals.instance().foodKeyword == null; // whether the menu contain hot food
		if (containHotFood) {
			ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(
					Globals.instance().hotFoodList.values());
			Collections.sort(hotFoods, new Comparator<DSFood>() {
				@Override
				public int compare(DSFood game1, DSFood game2) {
					return (int) (game1.Ranking > game2.Ranking ? 1
							: (game1.Ranking < game2.Ranking ? -1 : 0));
				}
			});
			foodListArray.addAll(0, hotFoods);
		}
		 // Rebuilt here only for its size, which is the length of the prepended hot prefix.
		 ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(
		  Globals.instance().hotFoodList.values());
		// Starts past the hot entries when they were prepended above, otherwise at 0, so only
		// the ranked menu foods are searched.
		// onSreachCheck uses the same start index, so the two stay aligned.
		for (int i = containHotFood ? hotFoods.size() : 0; i < foodListArray.size(); i++) {
			DSFood f = foodListArray.get(i);
			DSFoodCatagory fc = Globals.instance().foodCatagoryList.get(String.valueOf(f.FoodCatagoryID));
			
			// The match is a case-sensitive substring test with String.contains.
			if (f.Name.contains(serachWord)) {
				SreachFoodListBean sfb = new SreachFoodListBean();

				sfb.foodName = f.Name;
				// fc is non-null here because the filter above kept only foods whose category
				// exists.
				sfb.selecteName = fc.Name;
				// The label joins the price, 元/ and the unit, the same format the select dialog
				// shows.
				sfb.label = f.Price + "元/" + f.Unit;
				sfb.foodId = f.FoodID;
				sfb.remark = f.Remark;
				sfb.Tags = f.Tags;
				sfb.soldOut = f.SoldOut;
				sfb.imgUrl = f.Picture;
				sfb.FoodType = f.FoodType;

				searchListData.add(sfb);
			}
		}

		// foods already in the cart come first
		Collections.sort(searchListData, new Comparator<SreachFoodListBean>() {
			@Override
			public int compare(SreachFoodListBean lhs, SreachFoodListBean rhs) {
				// The key is 0 for an id in the cart and 1 otherwise. With 7 in foodIds and 9 not,
				// compare(7, 9) gives 0 - 1 = -1, so 7 comes first; the stable sort keeps the
				// ranked order within each group.
				return (foodIds.contains(lhs.foodId) ? 0 : 1)
						- (foodIds.contains(rhs.foodId) ? 0 : 1);
			}
		});
	}
	
	/**
	 * Adds a food to the cart at its minimum order quantity unless the city or area is closed, in
	 * which case it only shows that pause prompt with an OK button. The result is true on every
	 * path.
	 */
	private boolean isShowPrompt(DSCart currentCart, DSFood currentFood, int foodId)
	{
		boolean isShowPrompt = true;
		DSCity mCurrentCity = cityList.get("" + AddressUtil.getCurrentLandmarkInfo().CityID);
		// show the pause prompt if the city or the area is closed:
		if (mCurrentCity.IsOpening == 0) {
			String message = mCurrentCity.PausePrompt;
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(
							getResources().getString(R.string.label_ok),
							null).show()
					.setCanceledOnTouchOutside(false);
		} else if (currentArea.IsOpening == 0) {
			String message = currentArea.PausePrompt;
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(
							getResources().getString(R.string.label_ok),
							null).show()
					.setCanceledOnTouchOutside(false);
		} else {
			// foodIds is updated and the adapter refreshed before the cart itself changes, so the
			// row shows as selected at once.
			foodIds.add(foodId);
			searchFoodAdapter.notifyDataSetChanged();
			// 增加商品

			if (currentCart.cartRestaurant.OrderFoodItems.size() == 0) {
				currentCart.cartRestaurant.RestaurantID = Integer.parseInt(restaurantID);
				currentCart.AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;
				SPUtil.getContactInfo().LinkMan = AppUtil.getProfile().PersonalInformation.Name;
				SPUtil.getContactInfo().Sex = AppUtil.getProfile().PersonalInformation.Gender;
				SPUtil.getContactInfo().Address = Globals.instance().address;
				currentCart.cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
			}

			CartUtil cartUtil = new CartUtil(currentCart);
			if (currentFood != null) {

				// A food that is already in the cart keeps its quantity; only the subtotal is
				// recalculated.
				if (!cartUtil.exist(currentFood.FoodID)) {
					cartUtil.addFood(currentFood.MinOrderQuantity, mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
				}
				cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);

			}
		}
		
		
		return isShowPrompt;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  

		boolean processed;

		// The back key hides the soft keyboard of the focused view, finishes and reports the key
		// as handled; every other key goes to the default handling.
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK:
			{
				/* 隐藏软键盘 */
				View view = getWindow().getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				finish();
				processed = true;
				break; 
			}
		default:
			processed = super.onKeyDown(keyCode, event); 
			break;
		} 

		return processed;

	}
	
	/**
	 * Resets the photo tap debounce so the next tap is accepted at once and rebuilds foodIds from
	 * the current cart (empty when there is no cart or no items). It then gives focus back to the
	 * search box with the cursor at the end.
	 */
	public void onShowOrHide(boolean isShow) {
		lastClickTime=0;

		DSCart currentCart = Globals.instance().getCurrentCart();
		if (currentCart != null) {
			HashMap<String, DSFood> cartItems = currentCart.cartRestaurant.OrderFoodItems;
			if (cartItems.size() > 0) {
				Collection<DSFood> coll = cartItems.values();
				foodIds.clear();
				for (DSFood cartItem : coll) {
					foodIds.add(cartItem.FoodID);
				}
				searchFoodAdapter.notifyDataSetChanged();
			} else {
				foodIds.clear();
				searchFoodAdapter.notifyDataSetChanged();

			}
		} else {
			foodIds.clear();
			searchFoodAdapter.notifyDataSetChanged();

		}

		searchEdit.requestFocus();
		searchEdit.setSelection(searchEdit.getText().toString().length(),
				searchEdit.getText().toString().length());

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// dec and add act on the food whose id the row click or onSreachUncheck stored in
		// Globals.foodID.
		case R.id.dec:
			addFood(Integer.valueOf(Globals.instance().foodID), false);
			break;
		case R.id.add:
			addFood(Integer.valueOf(Globals.instance().foodID), true);
			break;
		case R.id.select_close:
			selectDialog.dismiss();
			break;
		case R.id.photo:
			 // Taps within 500 ms of the last accepted one are ignored.
			 if(isclicPhoto())
			 {
 
				// The shown bitmap is sent as PNG bytes under the extra key "batMap"; PNG is
				// lossless, so the quality value 100 is ignored.
				Bitmap mBitmap = ((BitmapDrawable) photoImageView.getDrawable()).getBitmap();
				if(mBitmap!=null)
				{
					Intent intent=new Intent(DishSearchActivity.this,Photo.class);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					  mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					 intent.putExtra("batMap", baos.toByteArray());
					 startActivity(intent);
				}
				
				
			 }
			break;
		case R.id.back_food:
			// The stroll flag is cleared before the activity group is started.
			selectDialog.dismiss();
			Globals.instance().isStroll = false;
			startActivity(new Intent(this, RalsarioActivityGroup.class));
			break;
		case R.id.back_button:
			/* 隐藏软键盘 */
			View view = getWindow().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			finish();
			break;
		default:
			break;
		}
	}
	 /**
     * Returns false when clicked again within 500 ms of the last accepted click.
     */
    private boolean isclicPhoto() {
        // Example: with lastClickTime 1000, a tap at 1300 gives 300, which is less than 500, so
        // the result is false and lastClickTime stays 1000; a tap at 1600 gives 600, so the result
        // is true and lastClickTime becomes 1600.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();

        if ((curClickTime - lastClickTime) >= 500) {

            flag = true;
            lastClickTime = curClickTime;
        }

        return flag;
    }
	@Override
	public void onSreachCheck(String groupName, int foodId) {
		// Does nothing when the food is already in the cart, so a second check cannot add it
		// twice.
		if (!foodIds.contains(foodId)) {
			ArrayList<DSFood> hotFoods = new ArrayList<DSFood>(
					Globals.instance().hotFoodList.values());
			DSFood currentFood = null;
			
				// The start index skips the hot prefix exactly when initData prepended it: both
				// tests come down to a null keyword, and an empty hot list gives 0 either way.
				for (int i = Globals.instance().foodKeyword == null ? hotFoods.size() : 0; i < foodListArray.size(); i++) {
					DSFood f = foodListArray.get(i);
					if (foodId == f.FoodID) {
						currentFood = f;
						DSCart currentCart = Globals.instance().getCurrentCart();
						// When the id is not found past the hot prefix, nothing is added.
						isShowPrompt(currentCart, currentFood, foodId);
						break;
					}
				}
			
		}
	}

	@Override
	public void onSreachUncheck(String groupName, int foodId,TextView tv) {
		// Opens the quantity dialog for that food, with tv as the count view that addFood
		// animates.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		Globals.instance().foodID = foodId + "";
		countview = tv;
		showSelectDialog(foodId + "");
	}

	// add or delete food
	private void addFood(int foodId, boolean isAddFood) {
		DSCart currentCart = Globals.instance().getCurrentCart();
		DSFood currentFood = Globals.instance().foodList.get(""+foodId);
		// The label is always formatted with Locale.US, so it uses a dot and Float.parseFloat can
		// read it back.
		float quantity = Float.parseFloat(quantityLabel.getText().toString());

		if (isAddFood) {
			// Adding from 0 jumps to MinOrderQuantity; otherwise it adds 0.5 for foods with
			// SupportFloatQuantity 1 and 1 for the others. For example, with a minimum of 2 and
			// whole units the steps are 0, 2, 3, 4.
			if (quantity == 0) {
				quantity = currentFood.MinOrderQuantity;
			} else {
				quantity += currentFood.SupportFloatQuantity == 1 ? 0.5 : 1.0;
			}
			quantityLabel.setText(String.format(Locale.US,
					currentFood.SupportFloatQuantity == 1 ? "%.1f" : "%.0f",
					quantity));
		} else {
			// Removing at or below the minimum drops straight to 0. With a minimum of 2, 3 becomes
			// 2 and 2 becomes 0; with half steps and a minimum of 1, the steps are 1.5, 1.0, 0.
			if (quantity > currentFood.MinOrderQuantity) {
				quantity -= currentFood.SupportFloatQuantity == 1 ? 0.5 : 1.0;
			} else {
				quantity = 0;
			}
			quantityLabel.setText(String.format(Locale.US,
					currentFood.SupportFloatQuantity == 1 ? "%.1f" : "%.0f",
					quantity));
		}

		// Checked before the food is added, so the header is filled only for the first item.
		if (Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
			// empty cart: fill in the order header from the current session
			currentCart.cartRestaurant.RestaurantID = Integer.parseInt(restaurantID);
			currentCart.AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;
			SPUtil.getContactInfo().LinkMan = AppUtil.getProfile().PersonalInformation.Name;
			SPUtil.getContactInfo().Sex = AppUtil.getProfile().PersonalInformation.Gender;
			SPUtil.getContactInfo().Address = Globals.instance().address;
			currentCart.cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
		}

		CartUtil cartUtil = new CartUtil(currentCart);
		if (isAddFood) {
			if (!cartUtil.exist(foodId)) {
				// The quantity passed is the formatted label parsed again, so it carries the
				// rounding to one or zero decimals that the user sees.
				cartUtil.addFood(Float.parseFloat(quantityLabel.getText().toString()),
						mCurrentRestaurant.businessDetails,
						currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			} else {
				cartUtil.modFoodQuantity(Float.parseFloat(quantityLabel.getText().toString()),
						mCurrentRestaurant.businessDetails,
						currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));

			}
		} else {
			// Zero removes the line from the cart; any positive amount updates it.
			if (quantity > 0) {
				cartUtil.modFoodQuantity(Float.parseFloat(quantityLabel.getText().toString()),
						mCurrentRestaurant.businessDetails,
						currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			} else {
				cartUtil.delFood(mCurrentRestaurant.businessDetails, currentFood, Globals.instance().foodList.get(String.valueOf(currentFood.PackagingBoxID)));
			}
		}

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.foodcount);
		// countview must have been set by a row click or onSreachUncheck before this runs.
		countview.startAnimation(anim);

		refreshData();
	}

	// refresh the ids of the foods in the cart
	private void refreshData() {
		// Rebuilds foodIds from the cart's OrderFoodItems, and clears it when there is no cart, so
		// row state and the cart-first order follow the latest cart.
		DSCart currentCart = Globals.instance().getCurrentCart();

		if (currentCart != null) {
			HashMap<String, DSFood> cartItems = currentCart.cartRestaurant.OrderFoodItems;
			Collection<DSFood> coll = cartItems.values();
			foodIds.clear();
			for (DSFood cartItem : coll) {
				foodIds.add(cartItem.FoodID);
			}
			searchFoodAdapter.notifyDataSetChanged();
		} else {
			foodIds.clear();
			searchFoodAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * paint select dialog
	 */
	public void showSelectDialog(String foodId) {
		// Does nothing while a select dialog is showing, so repeated taps do not stack dialogs.
		if (selectDialog == null || !selectDialog.isShowing()) {
			DSFood currentFood = Globals.instance().foodList.get(foodId);
	
			// Tag names are joined with no separator inside brackets, so a length over 2 means
			// some tag text exists. Tags A and B give "[AB]" in front of the remark, while no tags
			// give "[]" and the remark alone.
			StringBuffer tagStr = new StringBuffer("[");
			List<FoodTags> foodTags = currentFood.Tags;
			
			for(FoodTags tags : foodTags)
			{
				tagStr.append(tags.Name);
			}
			tagStr.append("]");
			
			String remark = "";
			if(tagStr.toString().length() > 2)
			{
				remark = tagStr.toString()+currentFood.Remark;
			}else{
				remark = currentFood.Remark;
			}
				
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_view, null);

			((ImageView) view.findViewById(R.id.select_close))
					.setOnClickListener(this);
			((Button) view.findViewById(R.id.dec)).setOnClickListener(this);
			((Button) view.findViewById(R.id.add)).setOnClickListener(this);
			((TextView) view.findViewById(R.id.food_name)).setText(currentFood.Name);
			((TextView) view.findViewById(R.id.unit)).setText(currentFood.Price
					+ "元/" + currentFood.Unit);
			
			TextView foodRemark = ((TextView) view.findViewById(R.id.foodRemark));
			
			// A blank remark hides the remark view.
			if(remark.trim().length()==0){
				foodRemark.setVisibility(View.GONE);
				}else
				{
				if(remark.trim().length()==0)
					remark="";
				((TextView) view.findViewById(R.id.foodRemark)).setText(remark);}
			
			photoImageView = (ImageView) view.findViewById(R.id.photo);
			// Image loading and the tap-to-enlarge handler are set only for a non-blank Picture
			// path, which is appended to the image host prefix.
			if(currentFood.Picture.trim().length()!=0){
				mImageLoader.displayImage("http://img.example/" + currentFood.Picture,
						photoImageView, options);
			    photoImageView.setOnClickListener(this);
			}
	
			LinearLayout backLayout = ((LinearLayout) view
					.findViewById(R.id.back_address_layout));

			if (Globals.instance().isStroll) {
				backLayout.setVisibility(View.VISIBLE);
				Button back_food = (Button) view.findViewById(R.id.back_food);
				back_food.setOnClickListener(this);
			} else {
				backLayout.setVisibility(View.GONE);
			}
			// The quantity controls are hidden in stroll mode, for sold-out foods and when the
			// restaurant status is 2.
			if (Globals.instance().isStroll || currentFood.SoldOut == 1) {
				view.findViewById(R.id.quantity_field).setVisibility(View.GONE);
			}
			LinearLayout quantity_field = ((LinearLayout) view
					.findViewById(R.id.quantity_field));
			if (mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {
				quantity_field.setVisibility(View.GONE);
			}

			DSCart currentCart = Globals.instance().getCurrentCart();
			CartUtil cartUtil = new CartUtil(currentCart);
			quantityLabel = ((TextView) view.findViewById(R.id.quantity));
			// Starts from the cart quantity when the food is in the cart, or 0 otherwise. It uses
			// one decimal for float-quantity foods and none for the others; the cart lookup uses
			// the same string id as the food map.
			quantityLabel.setText(String
					.format(Locale.US, (currentFood.SupportFloatQuantity == 0 ? "%.0f"
							: "%.1f"),
							cartUtil.exist(currentFood.FoodID) ? currentCart.cartRestaurant.OrderFoodItems
									.get(foodId).Quantity : 0));

			// The dialog spans the display width, gets the display height as its y position, uses
			// the slide animation style and closes on an outside touch.
			selectDialog = new Dialog(this,
					R.style.transparentFrameWindowStyle);
			selectDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			Window window = selectDialog.getWindow();
			WindowManager wm = this.getWindowManager();

			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0; // 新位置X坐标
			wl.y = wm.getDefaultDisplay().getHeight(); // 新位置Y坐标
			selectDialog.onWindowAttributesChanged(wl);
			Display d = wm.getDefaultDisplay();// 获取屏幕的宽
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = d.getWidth();// 设置宽度
			selectDialog.getWindow().setAttributes(lp);

			selectDialog.setCanceledOnTouchOutside(true);
			selectDialog.show();
		}
	}

}
