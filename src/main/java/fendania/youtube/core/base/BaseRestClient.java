package fendania.youtube.core.base;

import fendania.youtube.core.RestCall;
import fendania.youtube.core.RestCallback;
import fendania.youtube.core.RestRequest;

/*****
 * Base of the API clients: runs requests asynchronously, their results posted as events
 */
public abstract class BaseRestClient
{
    @SuppressWarnings("unchecked")
    protected RestCall call(RestRequest request)
    {
        RestCallback callback = new RestCallback(request);
        request.getCall().enqueue(callback);
        return new RestCall(request.getCall(), callback);
    }

    /**
     * restCall is null before the first request.
     */
    protected void cancelCall(RestCall restCall)
    {
        if(restCall != null) restCall.cancel();
    }
}
