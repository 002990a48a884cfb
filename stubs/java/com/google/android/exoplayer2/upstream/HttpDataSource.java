// Stand-in for ExoPlayer 2.9's HttpDataSource (that API is not served): its two exceptions.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {
    /** The server could not be reached or the connection failed. */
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }

        public HttpDataSourceException(IOException cause) {
            super(cause);
        }
    }

    /** The server answered with a code outside 2xx. */
    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
