/*
 * Base for the REST clients: holds the Android Context and supplies an interceptor that adds an
 * Accept-Encoding gzip header and a Connection close header to every request, then wraps each
 * response in BufferingClientHttpResponseWrapper. Subclasses install the interceptor on their
 * RestTemplate themselves.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

import at.or.wellarel.util.BufferingClientHttpResponseWrapper;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;

public class RESTClient {

    private static final String LOG_TAG_HTTP = "HTTP";

    private static final String WS_ACCEPT_ENCODING = "Accept-Encoding";

    Context mContext;

    public RESTClient() {
        // This sets a JVM-wide system property, so creating any client disables HTTP keep-alive
        // for every HttpURLConnection in the process, not just for this client.
        System.setProperty("http.keepAlive", "false");
    }

    protected ClientHttpRequestInterceptor getClientInterceptor() {
        return new ClientHttpRequestInterceptor() {
            @Override
            public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                // Headers are added on a wrapper around the request, and the wrapper is what gets
                // executed, so the added headers go out with it.
                HttpRequestWrapper requestWrapper = new HttpRequestWrapper(request);
                HttpHeaders headers = requestWrapper.getHeaders();
                headers.add(WS_ACCEPT_ENCODING, "gzip");
                headers.add("Connection", "close");

                ClientHttpResponse responseWrapper = execution.execute(requestWrapper, body);

                return new BufferingClientHttpResponseWrapper(responseWrapper);
            }
        };
    }
}
