package app.net;

import api.ApiClient;
import http.HttpMethod;
import http.RequestParams;

/**
 * One request to the server: the client that sends it, where, with which token, parameters and
 * method.
 */
public class BaseRequest {
    protected final ApiClient apiClient;
    protected final String url;
    protected final String token;
    protected final RequestParams params;
    protected final HttpMethod method;

    public BaseRequest(ApiClient apiClient, String url, String token, RequestParams params, HttpMethod method) {
        this.apiClient = apiClient;
        this.url = url;
        this.token = token;
        this.params = params;
        this.method = method;
    }
}
