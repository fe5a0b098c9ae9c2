/*
 * Mutable holder for a request's outcome, filled through setters once the request ends: the HTTP
 * code, the typed body, the response headers and a canceled flag. Until they are set, code is 0,
 * result and headers are null and canceled is false.
 */
package fendania.youtube.core.base;

import okhttp3.Headers;

/*****
 * Event posted when a request ends: the HTTP code and body, or canceled
 */
public class BaseResponseEvent<T>
{
    private int code;
    private T result;
    private Headers headers;
    private boolean canceled;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public T getResult()
    {
        return result;
    }

    public void setResult(T result)
    {
        this.result = result;
    }

    public void setHeaders(Headers headers)
    {
        this.headers = headers;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public void setCanceled(boolean canceled)
    {
        this.canceled = canceled;
    }
}
