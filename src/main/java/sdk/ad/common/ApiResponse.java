/*
 * The server's answer to a request: its code (200 on success), message and data.
 */
package sdk.ad.common;

public final class ApiResponse<T> {
    public final int code;
    public final String message;
    public final T data;

    ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
