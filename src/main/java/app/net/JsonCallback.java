/*
 * Contract for supplying a JSON object and receiving a numeric error code with result JSON.
 */
package app.net;

import org.json.JSONObject;

public interface JsonCallback {
    JSONObject getJson();
    void onResult(long errorCode, JSONObject json);
}
