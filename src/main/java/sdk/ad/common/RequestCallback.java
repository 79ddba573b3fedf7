/*
 * Receives the outcome of a server request on the main thread.
 */
package sdk.ad.common;

public interface RequestCallback<T> {
    void onFailure(int errorCode, String errorMessage);

    void onSuccess(T response);
}
