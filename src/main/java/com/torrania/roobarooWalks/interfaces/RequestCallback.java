/*
 * Receives a request's outcome through one of five callbacks, each given the response object and a
 * status string.
 */
package com.torrania.roobarooWalks.interfaces;

import org.json.JSONObject;

public interface RequestCallback {
    void onSuccess(JSONObject response, String status);

    void onException(JSONObject response, String status);

    void onFailed(JSONObject response, String status);

    void onNull(JSONObject response, String status);

    void onAuthFailed(JSONObject response, String status);

}
