/*
 * Request that passes its client, URL, token and parameters to BaseRequest, always using the POST
 * method.
 */
package app.net;

import api.ApiClient;
import http.HttpMethod;
import http.RequestParams;

public class PostRequest extends BaseRequest {
    public PostRequest(ApiClient apiClient, String url, String token, RequestParams params) {
       super(apiClient, url, token, params, HttpMethod.POST);
    }

}
