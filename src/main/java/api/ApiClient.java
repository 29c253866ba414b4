package api;

/**
 * The client that BaseRequest sends requests through.
 */
public class ApiClient {
}
