/*
 * Wraps a Spring ClientHttpResponse so its body can be read more than once. Status and header
 * calls pass straight through to the wrapped response. getBody copies the wrapped body into a byte
 * array on its first call and answers every later call from that array. close is forwarded, so the
 * wrapped response has to stay open until the first getBody.
 */
package at.or.wellarel.util;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wrapped response's body into memory on first access, so that it can be read more
 * than once.
 */
public class BufferingClientHttpResponseWrapper implements ClientHttpResponse {

    private final ClientHttpResponse response;

    /**
     * Null until the first getBody; an empty body becomes an empty array, which is non-null, so
     * the wrapped body is never read twice.
     */
    private byte[] body;

    public BufferingClientHttpResponseWrapper(ClientHttpResponse response) {
        this.response = response;
    }

    @Override
    public HttpStatus getStatusCode() throws IOException {
        return response.getStatusCode();
    }

    @Override
    public int getRawStatusCode() throws IOException {
        return response.getRawStatusCode();
    }

    @Override
    public String getStatusText() throws IOException {
        return response.getStatusText();
    }

    @Override
    public HttpHeaders getHeaders() {
        return response.getHeaders();
    }

    @Override
    public InputStream getBody() throws IOException {
        if (body == null) {
            body = FileCopyUtils.copyToByteArray(response.getBody());
        }
        // Each call returns a fresh stream at position zero, so one reader does not use up the
        // body for the next.
        return new ByteArrayInputStream(body);
    }

    @Override
    public void close() {
        response.close();
    }
}
