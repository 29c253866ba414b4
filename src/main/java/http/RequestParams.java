package http;

/**
 * The parameters sent with a request.
 */
public class RequestParams {
}
