package app.net;

/**
 * Handles the answer to a request made with a ServerConfig.
 */
public interface RequestHandler {
}
