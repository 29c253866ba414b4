/*
 * Names the request method; POST is its only constant.
 */
package http;

public enum HttpMethod {
    POST
}
