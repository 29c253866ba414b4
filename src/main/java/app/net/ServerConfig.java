/*
 * Immutable settings for one server call: base URL, path, token, body, content type, a cache flag
 * and a handler, all set once in the constructor.
 */
package app.net;

public class ServerConfig {
   public final String baseUrl, path, token, body, contentType;
   public final boolean useCache;
   public final RequestHandler handler;
    public ServerConfig(String baseUrl, String path, String token, String body, String contentType, boolean useCache, RequestHandler handler) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.token = token;
        this.body = body;
        this.contentType = contentType;
        this.useCache = useCache;
        this.handler = handler;
    }

}
