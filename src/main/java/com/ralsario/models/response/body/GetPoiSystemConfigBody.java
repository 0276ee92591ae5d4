/*
 * Response body extending BaseResponseBody whose only added content is the config items bean, null
 * until set.
 */
package com.ralsario.models.response.body;

public class GetPoiSystemConfigBody extends BaseResponseBody {

    private GetPoiSystemConfigBody$ConfigItemsBean ConfigItems;

    public void setConfigItems(GetPoiSystemConfigBody$ConfigItemsBean ConfigItems) {
        this.ConfigItems = ConfigItems;
    }

    public GetPoiSystemConfigBody$ConfigItemsBean getConfigItems() {
        return ConfigItems;
    }
}
