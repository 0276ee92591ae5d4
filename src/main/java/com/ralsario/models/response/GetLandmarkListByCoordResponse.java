/*
 * Landmarks-by-coordinate reply; Body binds as GetLandmarkListByCoordBody on parsing.
 */
package com.ralsario.models.response;

import com.ralsario.models.response.body.GetLandmarkListByCoordBody;

public class GetLandmarkListByCoordResponse extends BaseResponse<GetLandmarkListByCoordBody> {

}
