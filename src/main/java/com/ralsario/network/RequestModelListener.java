/*
 * Callbacks for JSONRequestManager.post: the model list, or a status type and message.
 */
package com.ralsario.network;

import java.util.List;

public interface RequestModelListener {
    void requestSuccess(List<Object> responseData);

    void requestError(int type, String error);

}
