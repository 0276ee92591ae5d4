/*
 * Coordinate lookup reply holding a list of LandmarkItem entries beside the base status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.LandmarkItem;

import java.util.ArrayList;

public class GetLandmarkListByCoordBody extends BaseResponseBody {

    public ArrayList<LandmarkItem> LandmarkItems;//地标项列表

}
