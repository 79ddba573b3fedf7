/*
 * Describes a server request: its url, method and the params sent as its JSON body.
 */
package sdk.ad.common;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {
    String url;
    String method = "GET";
    Map<String, Object> params = new HashMap<>();

    public RequestBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder post() {
        this.method = "POST";
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }
}
