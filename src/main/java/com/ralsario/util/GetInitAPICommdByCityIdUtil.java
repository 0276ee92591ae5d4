/*
 * Sends batched JSON requests built from the current landmark's city and stores the decoded
 * replies. postAreaList replaces the local area tables with the server's area list for the city.
 * post fetches the public allocation and advertise list, plus the profile when logged in, and
 * saves the results to SPUtil preferences, the session and AppUtil. Each method puts one encoded
 * request per JSONArray element and gives JSONRequestManager.post the response class or classes to
 * decode into. Replies are then handled by their runtime type. Request errors are ignored, and
 * AuthFailureError is only printed.
 */
package com.ralsario.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.response.GetAdvertiseListResp;
import com.ralsario.models.response.GetAreaListResponse;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.PublicAllocationResp;
import com.ralsario.models.response.body.GetAdvertiseListBody;
import com.ralsario.models.response.body.GetAreaListBody;
import com.ralsario.models.response.body.PublicAllocationBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.JsonUtils;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetAdvertiseList;
import com.ralsario.protocol.GetAreaList;
import com.ralsario.protocol.GetProfile;
import com.ralsario.protocol.GetPublicAllocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 加载主页相关数据
public class GetInitAPICommdByCityIdUtil {

	/**
	 * Created lazily by getInstance on first call; it holds no state of its own and is passed as
	 * the first argument to JSONRequestManager.post.
	 */
	private static GetInitAPICommdByCityIdUtil mInstance;

	private GetInitAPICommdByCityIdUtil() {
	}

	public static GetInitAPICommdByCityIdUtil getInstance() {
		if (mInstance == null) {
			mInstance = new GetInitAPICommdByCityIdUtil();
		}
		return mInstance;
	}

	public void postAreaList(){
		// CityID is turned into a string and parsed back to int, so a CityID of 21 gives city 21;
		// a non-numeric value would make parseInt throw NumberFormatException.
		String cityId = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
		int city = Integer.parseInt(TextUtils.isEmpty(cityId) ? "0" : "" + AddressUtil.getCurrentLandmarkInfo().CityID);
		JSONArray array = new JSONArray();
		JSONObject json = new GetAreaList().encoding(city);
		array.put(json);
		try {
			JSONRequestManager.post(this, array.toString(), new RequestModelListener() {
				@Override
				public void requestSuccess(final List<Object> json) {
					if (json != null && json.size() >= 0) {
						new Thread() {
							@Override
							public void run() {
								// The database work runs on a new thread so the callback returns
								// at once, and locking AreaDBUtil.class keeps two overlapping
								// refreshes from interleaving their delete and insert steps.
								synchronized (AreaDBUtil.class) {
								for (int i = 0; i < json.size(); i++) {
									Object jsonObject = json.get(i);
									if (jsonObject != null) {
										if (jsonObject instanceof GetAreaListResponse) {
											GetAreaListResponse isResp = (GetAreaListResponse) jsonObject;
											if (isResp.Body != null) {
												// Both area tables are cleared before inserting, so
												// the database holds only the latest list; a reply
												// with a null Body leaves the old rows untouched.
												DaoManager.getInstance().getAreaDao().deleteAll();
												DaoManager.getInstance().getAreaRegionsDao().deleteAll();

												GetAreaListBody body = (GetAreaListBody) isResp.Body;
												ArrayList<DSArea> areaList = body.AreaItems;
												// Each area goes through
												// AreaDBUtil.insertOrUpdataArea, in the order the
												// server sent them.
												for (int i1 = 0; i1 < areaList.size(); i1++) {
													DSArea itemDSArea = areaList.get(i1);
													AreaDBUtil.insertOrUpdataArea(itemDSArea);
												}
											}
										}
									}
								}
								}
							}
						}.start();
					}
				}

				// Failures are dropped silently, so the area tables keep their previous contents.
				@Override
				public void requestError(int status, String error) {

				}
			}, GetAreaListResponse.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	public void post() {
		String cityId = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
		int city = Integer.parseInt(TextUtils.isEmpty(cityId) ? "0" : "" + AddressUtil.getCurrentLandmarkInfo().CityID);
		// City 0 means no request is sent at all.
		if (city != 0) {
			JSONArray array = new JSONArray();
			JSONObject json = new GetPublicAllocation().encoding();
			array.put(json);
			json = new GetAdvertiseList().encoding("1");
			array.put(json);
			// The response classes match the requests in the array, in the same order; logged out
			// gives two requests and two classes, logged in adds GetProfile and GetProfileResp as
			// the third.
			Class[] c;
			if (RalsaRioSession.getInstance().isLogined) {
				json = new GetProfile().encoding();
				array.put(json);
				c = new Class[3];
				c[0] = PublicAllocationResp.class;
				c[1] = GetAdvertiseListResp.class;
				c[2] = GetProfileResp.class;
			} else {
				c = new Class[2];
				c[0] = PublicAllocationResp.class;
				c[1] = GetAdvertiseListResp.class;
			}

			try {
				JSONRequestManager.post(this, array.toString(), new RequestModelListener() {
					@Override
					public void requestSuccess(final List<Object> json) {
						// Each reply is matched by its runtime type, so this loop does not depend
						// on the order of the list.
						if (json != null && json.size() >= 0) {
							for (int i = 0; i < json.size(); i++) {
								Object jsonObject = json.get(i);
								if (jsonObject != null) {

									if (jsonObject instanceof GetAdvertiseListResp) {
										GetAdvertiseListResp isResp = (GetAdvertiseListResp) jsonObject;
										if (isResp.Body != null) {
											ArrayList<DSLunbo> list = ((GetAdvertiseListBody) isResp.Body).AdvertiseItems;
											// A null or empty advertise list stores a blank
											// DSLunbo, replacing any previously stored one.
											if (list != null && list.size() > 0) {
												handleAdvertiseListResponse(list);
											} else {
												SPUtil.putLunbo(new DSLunbo());
											}
										}

									} else if (jsonObject instanceof PublicAllocationResp) {

										PublicAllocationResp isResp = (PublicAllocationResp) jsonObject;
										if (isResp.Body != null) {
											// The allocation items are stored as a JSON string
											// under the "publicAllocation" key.
											String publicStr = JsonUtils.objectToJson(((PublicAllocationBody) isResp.Body).Items);
											SPUtil.put("publicAllocation", publicStr);
										}

									} else if (jsonObject instanceof GetProfileResp) {

										// A profile reply marks the session as logged in and
										// passes its body to AppUtil.updateProfile.
										RalsaRioSession.getInstance().isLogined = true;
										AppUtil.updateProfile(((GetProfileResp) jsonObject).Body);

									}

								}
							}
						}
					}

					@Override
					public void requestError(int status, String error) {
					}

				}, c);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only the first item whose Catagory equals "1" is used. It is stored only after its image
	 * finishes loading into the memory and disk caches. If the load fails or is cancelled, or no
	 * item matches, the stored value stays as before.
	 */
	private void handleAdvertiseListResponse(List<DSLunbo> list) {
		for (final DSLunbo lunbo : list) {
			if ("1".equals(lunbo.Catagory)) {
				// The image base URL from AppUtil.getPublicAllocation() and the picture path are
				// joined with no separator added.
				String url = AppUtil.getPublicAllocation().ImageUrl + lunbo.Picture;
				ImageLoaderUtil.getImageLoader().loadImage(url, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								SPUtil.putLunbo(lunbo);
							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
				break;
			}
		}
	}
}
