/*
 * Maintains a delivery cart's food items, water items and money totals, all held in one DSCart.
 * Adding, removing or changing a food updates the subtotal step by step. It then recomputes the
 * packaging cost under the business's PackagingCostPolicy, the delivery cost against the city's
 * free-delivery threshold, and ActualReceipt. calcSubtotal rebuilds the same totals from scratch.
 * The check methods write a user message into cartRestaurant.limitCause and return false when the
 * cart breaks a category-relation or minimum-spend rule. Water items keep their own WaterSubtotal.
 */
package com.ralsario.models.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ralsario.R;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CartUtil {
	
    /**
     * The cart that every instance method reads and mutates; the constructor stores the caller's
     * reference, so changes are visible through that same object.
     */
    private DSCart dsCart;
    
    public CartUtil(DSCart cart){
        this.dsCart = cart;
    }
    
    //调整包装盒数量的方法
    public void adjustPackagingBoxQuantity(int packagingBoxID,float packagingBoxQuantity,DSFood packagingBoxObj){
        String packagingBoxIDInString = String.valueOf(packagingBoxID);
        DSFood packagingBox = dsCart.cartRestaurant.packagingBoxList.get(packagingBoxIDInString);
        if(packagingBoxID == 0 || packagingBoxQuantity == 0){
            return;
        }
        if (packagingBox == null && packagingBoxObj == null) {
            return;
        }
        if (packagingBox != null) {
            packagingBox.Quantity = packagingBox.Quantity + packagingBoxQuantity;
        }else{
            // A box not yet listed is stored as the caller's own object, with its Quantity
            // overwritten by the delta.
            packagingBox = packagingBoxObj;
            packagingBox.Quantity = packagingBoxQuantity;
            
        }
        dsCart.cartRestaurant.packagingBoxList.put(packagingBoxIDInString,packagingBox);
        dsCart.cartInfo.PackagingCost       = 0;
        for (String foodID : dsCart.cartRestaurant.packagingBoxList.keySet()) {
            DSFood box = dsCart.cartRestaurant.packagingBoxList.get(foodID);
            // Boxes are charged whole: a food needing 0.5 boxes ordered 3 times gives 1.5, and
            // ceil makes that 2, so at price 2 the cost is 4.
            dsCart.cartInfo.PackagingCost += Math.ceil(box.Quantity) * box.Price;
        }
    }
    
    /**
     * Stores dsfood itself as the line item under its ID string, setting its Quantity, and adds
     * price times quantity to the running subtotal. It then refreshes the packaging cost, delivery
     * cost and receipt.
     */
    public void addFood(float foodQuantity, BusinessDetails businessDetails, DSFood dsfood, DSFood packagingBox){
        
        String foodIDInString = String.valueOf(dsfood.FoodID);
        
        if (dsfood != null) {
            DSFood item = dsfood;
            if (dsCart.cartRestaurant.OrderFoodItems == null) {
                // accessOrder false keeps insertion order, so items iterate in the order they were
                // first added.
                dsCart.cartRestaurant.OrderFoodItems = new LinkedHashMap<String, DSFood>(30,(float) 0.75, false);
            }
            
            item.Quantity = foodQuantity;
            
            if (dsfood.Tags == null||dsfood.Tags.size()==0) {
                item.MaxQuantity = 0;
            }else{
                // The per-item maximum comes from the first tag's Quantity; a food without tags
                // gets 0.
                item.MaxQuantity = dsfood.Tags.get(0).Quantity;
            }
            
            dsCart.cartRestaurant.OrderFoodItems.put(foodIDInString, item);
            dsCart.cartInfo.Subtotal += item.Price * item.Quantity;
            // The city here is looked up by the business's cityID, while delFood, modFoodQuantity
            // and calcSubtotal use the current landmark's CityID.
            DSCity currentCity = CityDBUtil.getCityList().get(businessDetails.cityID+"");
            // Policy 0 charges a flat PackagingParameter. Policy 1 charges one unit per
            // PackagingParameter of subtotal, rounded up: subtotal 25 with parameter 10 gives
            // ceil(2.5) = 3. Policy 2 counts boxes per food. Any other value leaves PackagingCost
            // as it was.
            switch (businessDetails.PackagingCostPolicy) {
                case 0:
                     
                    dsCart.cartInfo.PackagingCost       = businessDetails.PackagingParameter;
                    
                    break;
                case 1:
                    if (businessDetails.PackagingParameter != 0) {
                        dsCart.cartInfo.PackagingCost   = (float)Math.ceil((float)dsCart.cartInfo.Subtotal / (float)businessDetails.PackagingParameter);
                    }
                    break;
                case 2:
                    adjustPackagingBoxQuantity(dsfood.PackagingBoxID,dsfood.PackagingBoxQuantity * foodQuantity,packagingBox);
                    break;
                default:
                    break;
            }          
            // Delivery is free once subtotal plus packaging reaches the city's CostThreshold. With
            // threshold 20, a subtotal of 18 plus packaging of 3 gives 21, so the cost is 0. Below
            // the threshold the city's DeliveryCost applies, and an unknown city gives 0.
            dsCart.cartInfo.DeliveryCost        = (currentCity!=null)?(((dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost)>=currentCity.CostThreshold)?0:currentCity.DeliveryCost):0;
            // ActualReceipt covers food and packaging only; delivery cost is kept separately.
            dsCart.cartInfo.ActualReceipt       = dsCart.cartInfo.Subtotal + dsCart.cartInfo.PackagingCost;
        }
    }
    
    
    /**
     * Does nothing when the food is not in the cart. It backs out the stored item's price and
     * quantity, not those of the passed object, then removes the entry.
     */
    public void delFood(BusinessDetails businessDetails, DSFood dsfood, DSFood packagingBox){
        DSCity currentCity;
        String foodIDInString = String.valueOf(dsfood.FoodID);
        DSFood currentFood = dsfood;
        DSFood item = dsCart.cartRestaurant.OrderFoodItems.get(foodIDInString);
        if (item != null) {

            dsCart.cartInfo.Subtotal -= item.Price * item.Quantity;

            currentCity = (DSCity) CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID+"");
            
            switch (businessDetails.PackagingCostPolicy) {
                case 0:
                    // the item is removed only below, so it is the last one when size is 1
                    if (dsCart.cartRestaurant.OrderFoodItems.size()==1) {
                        dsCart.cartInfo.PackagingCost   = 0;
                    }
                    break;
                case 1:
                    if (businessDetails.PackagingParameter != 0) {
                        dsCart.cartInfo.PackagingCost   = (float)Math.ceil((float)dsCart.cartInfo.Subtotal / (float)businessDetails.PackagingParameter);
                    }
                    break;
                case 2:
                    // A negative delta takes this item's share of boxes back out of the box list
                    // and the packaging cost.
                    adjustPackagingBoxQuantity(currentFood.PackagingBoxID, -(currentFood.PackagingBoxQuantity * item.Quantity),packagingBox);
                    break;
                default:
                    break;
            }
            
            
            // Unlike addFood, a subtotal of zero forces delivery cost to 0, so an emptied cart
            // shows no delivery charge.
            dsCart.cartInfo.DeliveryCost        = (dsCart.cartInfo.Subtotal!=0 && currentCity!=null)?(((dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost)>=currentCity.CostThreshold)?0:currentCity.DeliveryCost):0;
            dsCart.cartInfo.ActualReceipt       = dsCart.cartInfo.Subtotal + dsCart.cartInfo.PackagingCost;
            dsCart.cartRestaurant.OrderFoodItems.remove(foodIDInString);
        }
    }
    /**
     * Applies a quantity change as a delta: the subtotal moves by (new − old) × price, so going
     * from 2 to 5 at price 3 adds 9. The item must already be in the cart. Policy 0 has no case,
     * so a flat packaging fee stays unchanged.
     */
    public void modFoodQuantity(float foodQuantity, BusinessDetails businessDetails, DSFood dsfood, DSFood packagingBox){
        
        DSCity currentCity;
        String foodIDInString = String.valueOf(dsfood.FoodID);
        DSFood currentFood = dsfood;
        DSFood item = dsCart.cartRestaurant.OrderFoodItems.get(foodIDInString);
        dsCart.cartInfo.Subtotal += (foodQuantity - item.Quantity) * item.Price;

        currentCity = (DSCity) CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID+"");

        switch (businessDetails.PackagingCostPolicy) {

            case 1:
                if (businessDetails.PackagingParameter != 0) {
                    dsCart.cartInfo.PackagingCost   = (float)Math.ceil((float)dsCart.cartInfo.Subtotal / (float)businessDetails.PackagingParameter);
                }
                break;
            case 2:
                adjustPackagingBoxQuantity(currentFood.PackagingBoxID,currentFood.PackagingBoxQuantity*(foodQuantity-item.Quantity),packagingBox);
                break;
            default:
                break;
        }

        dsCart.cartInfo.DeliveryCost            = (currentCity!=null)?(((dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost)>=currentCity.CostThreshold)?0:currentCity.DeliveryCost):0;
        dsCart.cartInfo.ActualReceipt           = dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost;
        // The stored quantity is updated last because the subtotal and box deltas above read the
        // old value.
        item.Quantity                                   = foodQuantity;

    }
    
    
    /**
     * Items are keyed by the decimal string of the food ID, so the int is converted before lookup.
     */
    public boolean exist(int foodID){
        if (dsCart.cartRestaurant.OrderFoodItems.containsKey(String.valueOf(foodID)) ) {
            return true;
        }
        return false;
    }
    
    public boolean waterExist(int foodID){
        if (dsCart.cartRestaurant.WaterItems.containsKey(String.valueOf(foodID)) ) {
            return true;
        }
        return false;
    }
    
    /**
     * A null cart is skipped; otherwise items, totals, area and city are all reset.
     */
    public void empty(){
        if (dsCart!=null) {
            dsCart.cartRestaurant.empty();
            dsCart.cartInfo.empty();
            dsCart.AreaID = 0;
            dsCart.cityID = 0;
        }
    }
    
    
    
    
    /**
     * Recomputes every total from the current items instead of deltas. foodList supplies the box
     * object for any box not yet in packagingBoxList. With no items, subtotal, packaging and
     * receipt end at 0, while DeliveryCost keeps its previous value.
     */
    public void calcSubtotal(BusinessDetails businessDetails, HashMap<String, DSFood> foodList)
    {
        
        DSCity currentCity = (DSCity) CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID+"");
        dsCart.cartInfo.PackagingCost   = 0;
        dsCart.cartInfo.ActualReceipt   = 0;        
        dsCart.cartInfo.Subtotal        = 0;
        for (DSFood item :dsCart.cartRestaurant.packagingBoxList.values()) {
            // Box counts are zeroed but left in the list, so re-accumulating below starts fresh
            // and boxes with no remaining food add 0 to the cost.
            item.Quantity = 0;
        }
        if(dsCart.cartRestaurant.OrderFoodItems.size()!=0){
           for (DSFood item : dsCart.cartRestaurant.OrderFoodItems.values()) {
                dsCart.cartInfo.Subtotal += item.Price * item.Quantity;
                if (businessDetails.PackagingCostPolicy==2) {
                    adjustPackagingBoxQuantity(item.PackagingBoxID,item.PackagingBoxQuantity*item.Quantity,foodList.get(String.valueOf(item.PackagingBoxID)));
                }
            } 
            // Policy 1 is applied after the loop because it needs the complete subtotal.
            if (businessDetails.PackagingCostPolicy==1) {
                if (businessDetails.PackagingParameter != 0) {
                    dsCart.cartInfo.PackagingCost   = (float)Math.ceil((float)dsCart.cartInfo.Subtotal / (float)businessDetails.PackagingParameter);
                }
            }
            if (businessDetails.PackagingCostPolicy==0) {
                dsCart.cartInfo.PackagingCost   = businessDetails.PackagingParameter;
            }
            dsCart.cartInfo.DeliveryCost    = (currentCity!=null)?(((dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost)>=currentCity.CostThreshold)?0:currentCity.DeliveryCost):0;
            dsCart.cartInfo.ActualReceipt   = dsCart.cartInfo.Subtotal + dsCart.cartInfo.PackagingCost;
        }
    }
    
    
    /**
     * Gathers the distinct categories of items in the cart; a category missing from
     * foodCategoryList is stored as null and skipped. Each category with a nonzero
     * RelatedCatagoryID needs that related category in the cart too. The first failure sets
     * limitCause, naming the related category if it is known and otherwise giving the city service
     * phone. HashMap order decides which failure is reported when there are several.
     */
    public boolean checkRelationLimit(Resources r, HashMap<String, DSFoodCategory> foodCategoryList)
    {
        boolean isSuccess = true;
        
        HashMap<String, DSFoodCategory> foodCategoryBuffer = new HashMap<String, DSFoodCategory>();
        
        for (DSFood item:dsCart.cartRestaurant.OrderFoodItems.values()) {
            String foodCategoryID = String.valueOf(item.FoodCatagoryID);
            if (foodCategoryBuffer.get(foodCategoryID)==null) {
                foodCategoryBuffer.put(foodCategoryID,foodCategoryList.get(foodCategoryID));
             }
        }
        
        for (DSFoodCategory item:foodCategoryBuffer.values()) {
            if ((item==null || item.RelatedCatagoryID == 0)) {
                continue;
            }
            if (foodCategoryBuffer.get(String.valueOf(item.RelatedCatagoryID))==null&&foodCategoryList.get(String.valueOf(item.RelatedCatagoryID))!=null) {
                dsCart.cartRestaurant.limitCause = String.format(r.getString(R.string.format_review_relation),foodCategoryList.get(String.valueOf(item.RelatedCatagoryID)).Name);
                isSuccess = false;
                break;
            }
            if (foodCategoryBuffer.get(String.valueOf(item.RelatedCatagoryID))==null&&foodCategoryList.get(String.valueOf(item.RelatedCatagoryID))==null) {
                dsCart.cartRestaurant.limitCause = String.format(r.getString(R.string.format_review_relation_none),getCityServicePhone());
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }
    
    /**
     * Scans the city list for the current landmark's CityID, and either branch scans the same way;
     * the last match wins. Returns an empty string when no city matches or its phone is empty.
     */
    private String getCityServicePhone(){
        String servicePhone = "";
        DSCity city = null;
        ArrayList<DSCity>cityList = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
        if (TextUtils.equals(AddressUtil.getCurrentLandmarkInfo().CityID+"", "1")||TextUtils.equals(AddressUtil.getCurrentLandmarkInfo().CityID+"","2")) {
            for (int i=0;i<cityList.size();i++) {
                if (Integer.parseInt(AddressUtil.getCurrentLandmarkInfo().CityID+"")==cityList.get(i).CityID) {
                    city = cityList.get(i);
                }
            }
            
        }else{
            for (int i=0;i<cityList.size();i++) {
                if (Integer.parseInt(AddressUtil.getCurrentLandmarkInfo().CityID+"")==cityList.get(i).CityID) {
                    city = cityList.get(i);
                }
            }
        }
        
        //如果能在DB中找到当前城市的服务电话，那么取出
        if (city != null && !TextUtils.isEmpty(city.ServicePhone)) {
            servicePhone = city.ServicePhone;
        }
        return servicePhone;
    }
    
    /**
     * A MinConsumption of 0 disables the check. Otherwise subtotal plus packaging, without
     * delivery, must reach it: a minimum of 20 against 15 + 2 = 17 fails and sets the message.
     */
    public boolean checkConsumptionLimit(Resources r, BusinessDetails businessDetails)
    {
        boolean isSuccess;
        if (businessDetails.MinConsumption != 0 && (dsCart.cartInfo.Subtotal+dsCart.cartInfo.PackagingCost)<businessDetails.MinConsumption) {
            isSuccess = false;
            dsCart.cartRestaurant.limitCause = String.format(r.getString(R.string.format_review_consumption_limit),businessDetails.Name,businessDetails.MinConsumption);
        }
        else {
            isSuccess = true;
        }
        return isSuccess;
    }
    
    
    /**
     * Copies restaurant and cost fields from bDSCart into aDSCart. The item maps are assigned by
     * reference, so afterwards both carts share the same OrderFoodItems and WaterItems maps.
     */
    public static void setGlobalCart(DSCart aDSCart, DSCart bDSCart)
    {
    	aDSCart.AreaID = bDSCart.AreaID;
        aDSCart.cartRestaurant.ApplyArea   =   bDSCart.cartRestaurant.ApplyArea;
        
        aDSCart.cartRestaurant.RestaurantID        =   bDSCart.cartRestaurant.RestaurantID;
        aDSCart.cartRestaurant.IsPre               =   bDSCart.cartRestaurant.IsPre;
        aDSCart.cartRestaurant.RestaurantName      =   bDSCart.cartRestaurant.RestaurantName;
        aDSCart.cartRestaurant.OrderFoodItems      =   bDSCart.cartRestaurant.OrderFoodItems;
        aDSCart.cartRestaurant.WaterItems	    =   bDSCart.cartRestaurant.WaterItems;
        
        aDSCart.cartInfo.PackagingCost         =   bDSCart.cartInfo.PackagingCost;
        aDSCart.cartInfo.Subtotal              =   bDSCart.cartInfo.Subtotal;
        aDSCart.cartInfo.ActualReceipt         =   bDSCart.cartInfo.ActualReceipt;
        
        aDSCart.cartInfo.DeliveryCost           =   bDSCart.cartInfo.DeliveryCost;
        aDSCart.cartInfo.Coupon                 =   bDSCart.cartInfo.Coupon;
        aDSCart.cartInfo.DeliveryTime           =   (bDSCart.cartInfo.DeliveryTime != 0)?bDSCart.cartInfo.DeliveryTime : 0;
    }
    
    /**
     * Takes the server-adjusted time, adds the delivery delay, subtracts 5 minutes and encodes the
     * result as HHMM. For example, 11:50 with a 30-minute delay gives 710 + 30 − 5 = 735 minutes,
     * which encodes as 1215. Slots in the first range list that start before that time are
     * removed. Returns false when no slot starts at or after it, and in that case nothing is
     * removed.
     */
    public boolean refreshDeliverTimeRange(BusinessDetails businessDetails) {
    	Calendar c = StringUtils.serverDate(RalsaRioSession.getInstance().timestampDiff);
        int deliverDelay = businessDetails.DeliveryDelay;
        //将实际时间取出来加上配送时间以后，得到一个真正的大致当前时间
        int curTimeInMinute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + deliverDelay -  5;
        int curTimeInDecimal = curTimeInMinute / 60 * 100 + curTimeInMinute % 60;
        int num = -1;
        for (int i = 0; i < dsCart.cartRestaurant.currentDeliveryTimeRange.get(0).size(); i ++) {
            String[] time = dsCart.cartRestaurant.currentDeliveryTimeRange.get(0).get(i).split("-");
            // A start of "12:30" becomes 1230, so HHMM integers compare in time order within a day
            // because minutes stay below 60.
            int timeBuffer = Integer.parseInt(time[0].replace(":", ""));
            if (curTimeInDecimal <= timeBuffer) {
               num = i;
               break;
            }
        }
        for (int i = 0; i < num; i ++) 
            dsCart.cartRestaurant.currentDeliveryTimeRange.get(0).remove(0);
        return (dsCart.cartRestaurant.currentDeliveryTimeRange.size() > 0 && num != -1);
    }
    
    /**
     * Sums the quantities of cart items in the given category. Returns true once that sum reaches
     * a positive limit; a limit of 0 or less never triggers.
     */
    public boolean isFoodLimited(int foodCatagoryID, int quantityLimit) {
        float limitCount = 0;
        HashMap<String, DSFood> foodHashMap = dsCart.cartRestaurant.OrderFoodItems;
        Iterator<Map.Entry<String, DSFood>> iter = foodHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DSFood> entry = iter.next();
            if(entry.getValue().FoodCatagoryID == foodCatagoryID){
                limitCount += entry.getValue().Quantity;
            }
        }
        if (limitCount >= quantityLimit && quantityLimit > 0 ) {
            return true;
        }
        return false;
    }
    
    /**
     * Works on the passed cart, not dsCart. It stores the food object under its ID and then
     * recomputes WaterSubtotal over all water items, so adding the same ID again replaces its
     * quantity rather than counting it twice.
     */
    public void addWater(DSCart cart, DSFood food,float foodQuantity) 
	{
    	String foodIDInString = String.valueOf(food.FoodID);
        DSFood item   = food;
        if (cart.cartRestaurant.WaterItems == null) {
        	cart.cartRestaurant.WaterItems   = new LinkedHashMap<String, DSFood>(30,0.75f, false);
        }
        item.Quantity = foodQuantity;
        cart.cartRestaurant.WaterItems.put(foodIDInString,item);
        float subtotal = 0;
        Iterator<Map.Entry<String, DSFood>> iter = cart.cartRestaurant.WaterItems.entrySet().iterator();
        while(iter.hasNext()) {
        	Map.Entry<String,DSFood> entryItem = iter.next();
        	DSFood food2 = entryItem.getValue();
        	subtotal += food2.Price * food2.Quantity;
        }
        cart.cartInfo.WaterSubtotal = subtotal;
	}
    
    /**
     * Delta update like modFoodQuantity: the water item must exist, and its old quantity is read
     * before being overwritten.
     */
    public void modWater(DSCart cart, DSFood food,float foodQuantity) 
	{
    	String foodIDInString = String.valueOf(food.FoodID);
        DSFood   item = cart.cartRestaurant.WaterItems.get(foodIDInString);
        cart.cartInfo.WaterSubtotal += (foodQuantity - item.Quantity) * item.Price;
        item.Quantity = foodQuantity;
	}
    
    /**
     * Subtracts the stored item's full amount before removing it, so the item must be present.
     */
    public void delWater(DSCart cart, DSFood food) 
	{
    	String foodIDInString = String.valueOf(food.FoodID);
        DSFood item   = cart.cartRestaurant.WaterItems.get(foodIDInString);
        cart.cartInfo.WaterSubtotal -= item.Price * item.Quantity;
        cart.cartRestaurant.WaterItems.remove(foodIDInString);
	}
}
