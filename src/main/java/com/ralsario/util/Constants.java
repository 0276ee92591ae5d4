/*
 * Collects the shared string keys the app uses to pass extras between screens, name broadcast or
 * script actions, tag order-conversion sources and address share targets, plus a few service
 * identifiers and external-storage paths. Every member is static, so callers read them through the
 * class name and never hold an instance. Most fields are compile-time String constants that javac
 * copies into each reading class, so a changed value reaches a caller only after that caller is
 * recompiled. The storage paths are the exception: they are computed when the class is first
 * initialized, which calls into Android's Environment at that moment.
 */
package com.ralsario.util;

import android.os.Environment;

/**
 * Two constants holding equal strings name one and the same key, so a value put under one name is
 * read back under the other. Keys are compared exactly, case included, so "Number" and "number"
 * are different extras.
 */
public class Constants {
	public static final String INTENT_IS_SUGGEST = "issuggest";
	/**
	 * Holds the same string as INTENT_IS_SHOW_FEEDBACK further down, so putting an extra under
	 * either name and reading it under the other finds the same value.
	 */
	public static final String INTENT_IS_SHOW_FEED_BACK = "isShowFeedback";
	public static final String INTENT_PHONE = "phone";
	public static final String INTENT_IS_FINISH = "isFinish";
	public static final String INTENT_ERROR = "error";
	public static final String INTENT_OLD_CITYID = "old_cityID";
	public static final String IS_EDIT_CURRENT = "is_edit_currentAddress";
	public static final String INTENT_IS_SHOW_LEFT = "is_show_left";
	public static final String INTENT_PAY_ID = "payId";
	public static final String INTENT_BUSINESS_DETAIL = "businessDetail";
	public static final String INTENT_RESTAURANT_ADDRESS = "restaurant_address";
	public static final String INTENT_IS_UPDATE_FOODLIST = "isUpdateFoodList";
	/**
	 * The key starts with a capital N; readers must use this constant rather than a lowercase
	 * literal, since Bundle keys match case-sensitively.
	 */
	public static final String INTENT_NUMBER = "Number";
	/** 订单ID，用于支付 */
	public static final String INTENT_SERIAL_NO = "SerialNo";
	/** 订单ID，用于支付 */
	public static final String INTENT_ORDER_ID = "order_id";
	public static final String INTENT_TEA_NAME = "tea_name";
	public static final String INTENT_ANNOUNCEMENTS = "announcements";
	public static final String INTENT_URL = "url";
	public static final String INTENT_KEYWORD = "keyword";
	public static final String INTENT_ORDER_FROM_CART = "order_from_cart";
	public static final String INTENT_PRE_ORDER_TIME = "preOrderTime";
	public static final String INTENT_OUT_LINE_PAY = "outlinepay";
	public static final String INTENT_CART_ID = "cartID";
	public static final String INTENT_FROM_WEB = "from_web";
	public static final String INTENT_IS_FROM_ORDER = "is_from_order";
	public static final String INTENT_IS_FROM_H5_RESTAURANT = "isFromH5Restaurant";
	public static final String INTENT_AREA_ID = "AreaID";
	public static final String INTENT_CITY_ID = "CityID";
	public final static String INTENT_LAND_MARKNAME = "LandmarkName";
	public final static String INTENT_LATITUDE = "Latitude";
	public final static String INTENT_LONGITUDE = "Longitude";
	public final static String INTENT_RESTAURANT_ID = "restaurantID";
	public final static String INTENT_RESET_PASSWROD_LOGOUT = "logout";
	public final static String INTENT_FROM_HOMR_ONLONECHAT = "from_homr_onlonechat";
	/**
	 * Same value as INTENT_IS_SHOW_FEED_BACK above; the two names are interchangeable as keys.
	 */
	public final static String INTENT_IS_SHOW_FEEDBACK = "isShowFeedback";
	public final static String INTENT_LOGIN_FOR_SHOWCASE = "login_for_showcase";
	public final static String INTENT_SHOWCASE = "showcase";
	public final static String INTENT_MAIN_TAB = "main_tab";
	public final static String INTENT_LOGIN_FOR_COLLECTION = "login_for_collection";
	public final static String INTENT_LOGIN_FOR_ADD_TO_CARTVIEW = "login_for_add_to_cartview";
	public final static String INTENT_LOGIN_FOR_REVIEW_ORDER = "login_for_review_order";
	public final static String INTENT_FOOD = "food";
	public final static String INTENT_FOOD_ID = "food_id";
	public final static String INTENT_FOOD_COUNT = "food_count";
	public final static String INTENT_TMEALMARKET_FOOD = "tmealmarketFood";
	public final static String INTENT_PASSWROD = "password";
	public final static String INTENT_FROM_AFF = "from_aff";
	public final static String INTENT_IS_COUNT_DOWN = "isCountDown";
	public final static String KEY_MANUALLY_ADDRESS_COUNT = "manuallyAddressCount";
	
	/** 按restaurantID进行从高到底排序的商家ID集合 */
	public final static String INTENT_RESTAURANT_AREAID_ORDER = "restaurantAreaIdOrder";
	public final static String JUDGE_IMAGE_URL = "JudgeImageUrl";
	/**
	 * The odd capitalization "jumpVIp" is part of the key, so only an exact match such as this
	 * constant retrieves the extra.
	 */
	public static final String INTENT_JUMP_VIP = "jumpVIp";
	public static final String INTENT_JUMP_SERVICE_CENTER = "jumpServiceCenter";
	public final static String BDPUSH_CHANNEL_ID = "channelId";
	public final static String BDPUSH_BAIDU_USER_ID = "baidu_userId";
	public final static String KEY_RALSARIO_VERSION = "ralsario_version";// 用于记录上一个版本
	public final static String KEY_PROXY_HOST = "ProxyHost";// 用于记录是否使用代理
	
	
	/**
	 * Resolved once, during class initialization, from Environment.getExternalStorageDirectory(),
	 * and fixed for the life of the loaded class. It is not a compile-time constant, so the first
	 * read of SD_PATH, FILE_DIR, TEMP_FILE_PATH or any non-final field below initializes this
	 * class and triggers that call.
	 */
	public final static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Ends with a slash so file names can be appended directly, giving paths such as SD_PATH +
	 * "/ralsario/temp/" for TEMP_FILE_PATH. Nothing in this class creates these directories.
	 */
	public static final String FILE_DIR = SD_PATH + "/ralsario/";
    /**
     * Built from FILE_DIR, so this declaration has to stay below it: Java rejects a static
     * initializer that reads a later-declared field by its simple name.
     */
    public static final String TEMP_FILE_PATH = FILE_DIR + "temp/";
	
	/** 未支付跳转完和公共页面JS调用时的key */
	public static final String ACTION_MESSAGE_VERIFY_PAY = "actionMessageVerifyPay";
	/**
	 * These red-dot and navigation action names are bare words with no package prefix, and each
	 * sender must use exactly the same string as its receiver.
	 */
	public static final String ACTION_HIDEN_RED_DOT = "hidenRedDot";
	public static final String ACTION_SHOW_RED_DOT = "showRedDot";
	public static final String ACTION_HIDEN_ALLRED_DOT = "hidenAllRedDot";
	public static final String ACTION_TO_RESTAURANT = "toRestaurant";
	public static final String ACTION_TO_CART = "toCart";
	public static final String ACTION_TO_MY = "toMy";
	public static final String ACTION_TOLOGIN = "toLogin";
	/** JS调用时的action key */
	public static final String INTENT_CART_INFO = "CartInfo";
	/** 未支付界面定位成功后的key */
	public static final String ACTION_LOCATION_SUCCEED = "actionLocationSucceed";
	/** 未支付界面定位失败后的key */
	public static final String ACTION_LOCATION_FAIL = "actionLocationFail";
	// 微信分享朋友圈的网址
	public static final String URL_WEICHAT_FRIENDS = "ralsario://share.weichatfriends";
	// 微信分享朋友的网址
	public static final String URL_WEICHAT = "ralsario://share.weichat";
	// 短信分享的网址
	public static final String URL_SMS = "ralsario://share.sms";
	// 复制链接的网址
	public static final String URL_COPY_URL = "ralsario://share.copyurl";
	/** 从H5商家页面加入购物车或Push成功之后再刷新提交给H5页面 */
	public static final String INTENT_PUSH = "push";
	/**
	 * The key mixes capitals and underscores ("is_From_Food_List"), so it has to be matched
	 * exactly through this constant.
	 */
	public static final String INTENT_IS_FROM_FOOD_LIST = "is_From_Food_List";
	public static final String INTENT_ORDER_DETAIL = "order_detail";
	public static final String INTENT_ORDER_AGAIN = "order_again";
	public static final String INTENT_ORDER_CITY_ID = "order_city_id";

	/** 私人专属的校验码 */
	public static final String INTENT_AUTHORIZATION_CODE = "authorizationCode";

	/**
	 * Lacks the INTENT_ prefix, but its value "searchFoodId" is still distinct from
	 * INTENT_SEARCHFOOD ("SearchFood"), so the two never collide in one Intent.
	 */
	public static final String SEARCHFOODID = "searchFoodId";
	public static final String INTENT_SHARES = "shares";
	public static final String INTENT_SHARESIMAGE = "shareImages";
	/** 等待时间更改后刷新界面 */
	public static final String INTENT_PRE_DAY_POSITION = "preDayPosition";
	/** 等待时间更改后刷新界面 */
	public static final String INTENT_PRE_TIME_POSITION = "preTimePosition";
	/** 当前的确认订单按钮状态 */
	public static final String INTENT_STATUS = "status";
	/**
	 * Distinct from INTENT_STATUS ("status") just above; the two keys carry separate extras.
	 */
	public static final String INTENT_STATE = "state";
	public static final String INTENT_STAR_LEVEL = "starLevel";
	/** 租户选择状态 */
	public static final String INTENT_SELECTION_TYPE = "selection_type";
	/** 租户选择收藏状态 */
	public static final String INTENT_SELECTION_COLLECTION = "selection_collection";
	/** 租户选择无该餐厅状态 */
	public static final String INTENT_SELECTION_NORESTAUEANT = "selection_norestaueant";
	/** 是否是水的界面跳转进来的 */
	public static final String INTENT_IS_WATER = "isWater";
	/** 水的菜单categoryId */
	public static final String INTENT_WATERID_LIST = "waterIdList";

	/**
	 * The three settingid fields, siteid and sdkkey are final literals, so each is inlined into
	 * its callers like the intent keys.
	 */
	public static final String settingid_robot = "YOUR_ROBOT_SETTING_ID";// 机器人客服设置ID

	public static final String settingid_online = "YOUR_ONLINE_SETTING_ID";// 人工客服设置ID

	public static final String settingid = "YOUR_SETTING_ID";// 客服设置ID

	/** 该变量代表用户是否是VIP,0代表不是VIP,1代表季度会员,2代表半年会员,3代表年会员 */
	public static final int userlevel = 0;
	/** 登陆后刷新VIP */
	public static final String INTENT_TOP_VIP = "topVip";

	public static final String siteid = "YOUR_SITE_ID";// 租户Id
	/** 客服组名称 */
	public static final String groupName = "在线客服";

	/** 在线客服SDK的key */
	public static final String sdkkey = "YOUR_SDK_KEY";

	/* 第三方分享--QQ空间*/
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Unlike most fields here, QQ_APP_ID and QQ_APP_KEY are not final. Any code can reassign them,
	 * and each read fetches the current value at run time rather than an inlined copy. Reading
	 * them also initializes this class, which runs the storage-path lookup.
	 */
	public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	
	/*第三方分享--新浪微博*/
	public static String SINA_APP_ID = "YOUR_SINA_APP_ID";
	/**
	 * Same non-final rule as the QQ pair. SINA_APP_ID and SINA_APP_SECRET may be replaced at run
	 * time, and since they are not volatile, a write on one thread has no guaranteed visibility to
	 * readers on another.
	 */
	public static String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	
	/** CountHomePageRequest 与OrderPayedStatus计入转化位置的统一标记 */
	public static final String OrderConversion_FromWindows = "FromWindows";
	/**
	 * Each conversion tag holds the text after the underscore in its own name; for example,
	 * OrderConversion_FromBanner is "FromBanner". All eight values differ, so a recorded tag maps
	 * back to exactly one source.
	 */
	public static final String OrderConversion_FromBanner = "FromBanner";
	public static final String OrderConversion_FromSearch = "FromSearch";
	public static final String OrderConversion_FromMyCoupon = "FromMyCoupon";
	public static final String OrderConversion_FromMyFavor = "FromMyFavor";
	public static final String OrderConversion_FromUnPay = "FromUnPay";
	public static final String OrderConversion_FromOneMore = "FromOneMore";
	public static final String OrderConversion_FromOrderList = "FromOrderList";
	public static final String INTENT_MOBILE_TIME_AND_CURRENTTIME = "mobileTimeAndCurrentTime";

	public static final String INTENT_PACKAGE_ITEM = "packageItems";
	public static final String INTENT_POSITION = "position";
	public static final String INTENT_PACKAGINGBOX = "packagingBox";
	public static final String INTENT_HOT_FOOD_LIST = "hotFoodList";
	public static final String INTENT_FOOD_CATEGORY_LIST = "foodCategoryList";
	/**
	 * The key "restaurantCatagoryList" differs by spelling from INTENT_RESTAURANT_CATEGORY_LIST
	 * ("restaurantCategoryList") further down. They are two separate extras, not aliases.
	 */
	public static final String INTENT_RESTAURANT_CATAGORY_LIST = "restaurantCatagoryList";
	public static final String INTENT_RESTAURANT_CATAGORY = "restaurantCatagory";
	public static final String INTENT_FOOD_CATEGORY_LINKLIST = "foodCategoryLinkList";
	public static final String INTENT_FOODID_LIST = "foodIdList";
	/**
	 * Holds the same string as INTENT_FOODID_LIST, so the two names refer to one key and overwrite
	 * each other when both are put into the same Bundle.
	 */
	public static final String INTENT_FOOD_ID_LIST = "foodIdList";
	public static final String INTENT_SEARCHFOOD = "SearchFood";
	public static final String INTENT_SEARCHFOOD_GRIDLIST = "SearchFoodGridList";
	public static final String INTENT_LANDMARKLIST = "landmarkList";
	public static final String INTENT_DISHES_MAP = "dishesMap";
	public static final String INTENT_HIDEN_HISTORYADDRESS = "hidenHistoryAddress";
	public static final String INTENT_EMPTY_DELIVERY_ADDRESS = "emptyDeliveryAddress";
	public static final String INTENT_DELIVERYMANCOORDINATE = "DeliveryManCoordInate";
	public static final String INTENT_DELIVERYMANCOORDSTATUSCOORDINATE = "DeliveryMancoordStatus";
	public static final String INTENT_LANDMARKCOORDINATE = "LandMarkCoordInate";
	public static final String INTENT_SELLERCOORDINATE = "SellerCoordInate";
	public static final String INTENT_ADDRESS_ITEM = "DSAddressItem";
	public static final String INTENT_MESSAGE_ID = "message_id";
	public static final String INTENT_RESTAURANT_LIST = "restaurantList";
	public static final String INTENT_CART_ORDER_FOOD_ITEMS = "cart_order_food_items";
	public static final String INTENT_CART_ORDER_WATER_ITEMS = "cart_order_water_items";
	public static final String INTENT_SET_MEAL_MARKET_SELECT_COUNT = "setMealMarketSelectCount";
	public static final String INTENT_SET_MEAL_CART = "setMealCart";
	public static final String INTENT_WATER_MAP = "waterMap";
	public static final String INTENT_FOOD_MAP = "foodMap";
	public static final String INTENT_FROM_TMEALMARKET_FOOD = "FromTmealmarketFood";
	public static final String INTENT_SOFT_INPUT_MODE = "softInputMode";
	public static final String INTENT_NO_ALLOWED_RETURN = "noAllowedReturn";
	public static final String INTENT_VIP_PAY_RESULT = "vipPayResult";
	public static final String INTENT_VIP_TRANSACTION_ID = "vipTransactionId";
	public static final String INTENT_GPS_LOCATION_FAILED = "GpsLocationFailed";
	public static final String INTENT_FROM_TAG = "fromTag";
	public static final String INTENT_PAYMENT_STATUS = "PaymentStatus";
	public static final String INTENT_BALANCE_PAY = "balancepay";
	public static final String INTENT_PHONE_LIST = "phoneList";
	public static final String INTENT_IS_JUMP_ORDERCOMMENTS = "isJumpOrderComments";
	public static final String INTENT_IS_SHOW_ORDERDETAILS = "isShowOrderDetails";
	public static final String INTENT_IS_SHOW_ORDERSTATUS = "isShowOrderStatus";
	public static final String INTENT_USEMYTITLE = "usemytitle";
	public static final String INTENT_IS_HIDDEN_SHARE = "isHiddenShare";
	public static final String INTENT_IS_OPEN_MAP = "isOpenMap";
	public static final String INTENT_INDEX_SUCC = "indexsucc";
	/**
	 * Short generic keys such as "type", "name", "title" and "position" can come from many
	 * screens. Within one Intent each key holds a single value, so a second put under the same key
	 * replaces the first.
	 */
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_POINTTOTAL = "PointTotal";
	public static final String INTENT_POINT = "Point";
	public static final String INTENT_IS_FROM_SHOWCASE = "is_from_showcase";
	/**
	 * The value "orderid" differs from INTENT_ORDER_ID ("order_id"), so an extra put under one is
	 * not found under the other.
	 */
	public static final String INTENT_PUSH_ORDER_ID = "orderid";
	/**
	 * Pairs with INTENT_RESTAURANT_CATAGORY_LIST above; only the spelling of "Category" separates
	 * the two keys.
	 */
	public static final String INTENT_RESTAURANT_CATEGORY_LIST = "restaurantCategoryList";
	/**
	 * The key is "pagePosition", which does not follow from the constant's name, so readers must
	 * use the constant rather than guess the literal.
	 */
	public static final String INTENT_PACKAGE_POSITION = "pagePosition";
	public static final String INTENT_PUSH_COME_IN = "pushComeIn";
	public static final String INTENT_CURRENT_RESTAURANT_LIST = "currentRestaurantList";
	public static final String INTENT_FRESH_RESTAURANT_BY_AREAID = "freshRestaurantByAreaId";
	public static final String INTENT_CURRENT_RESTAURANT = "currentRestaurant";
	public static final String INTENT_CURRENT_DSCART = "currentDScart";
	public static final String INTENT_NAME = "name";
	public static final String INTENT_TODAY_ORDER = "todayOrder";

	public static final String INTENT_DUPLICATE = "duplicate";

	public static final String INTENT_DSFOOD = "dsFood";
	public static final String INTENT_RES_FOOD = "resFood";

	public static final String INTENT_SWITCH_MY_PAGE = "switchMyPage";
	public static final String INTENT_CURRENT_AREA = "currentArea";
	public static final String INTENT_IS_EDITADDRESS = "isEditAddress";
	public static final String INTENT_IS_ADDOREDITADDRESS = "isAddOrEditAddress";
	public static final String INTENT_ADDRESS_ID = "addressId";
	public static final String INTENT_HIGH_LIGHTED = "high_lighted";
	public static final String INTENT_ADD_ADDRESS = "add_address";
	public static final String INTENT_ORDERBEAN = "orderBean";
	public static final String INTENT_IS_DISHESINFO_TO_WHERE = "isDishesInfoToWhere";
	public static final String INTENT_IS_WHERE = "isWhere";
	public static final String INTENT_IS_FOODSEARCH_TO_FOODNEW = "isFoodSearchToFoodNew";
	public static final String INTENT_IMAGE_LIST = "imageList";
	public static final String INTENT_IS_HISTORYLIST = "ishistorylist";
	public static final String INTENT_IS_CHANGE_CITY_ID = "is_change_city_id";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_PUSH_RESTAURANT_NAME = "restaurantName";

	/**
	 * Shares the string "setOrderSize" with ACTION_SET_ORDER_SIZE below. One value serves both as
	 * an extra key and, per that field's note, as MainActivity's broadcast key.
	 */
	public static final String INTENT_SET_ORDER_SIZE = "setOrderSize";
	// MainActivity的广播发送key
	public static final String ACTION_SET_ORDER_SIZE = "setOrderSize";
	public static final String DEFALUT_HEAD_ICON="defaultHeadIcon";

	/**
	 * Private, so no code outside this class can create an instance or extend it; every member is
	 * reached statically.
	 */
	private Constants() {
	}
}
