package fendania.youtube.core;

import retrofit2.Call;

/*****
 * A class used for monitoring the state of the request
 */
public final class RestCall
{
    private Call call;
    private RestCallback callback;

    public RestCall(Call call, RestCallback callback)
    {
        this.call = call;
        this.callback = callback;
    }

    /******
     * Get the status of the network call
     *
     * @return true - if the network call has been executed or enqueued,
     *      false - otherwise (including when the call is not created)
     */
    public boolean isExecuted()
    {
        return (call != null && call.isExecuted());
    }

    /*******
     * Cancel the network call (close the connection)
     */
    public void cancel()
    {
        // Only a call that was executed or enqueued is cancelled. A null or never-started call is
        // ignored and no cancel event is posted.
        if(isExecuted())
        {
            call.cancel();
            if(callback!=null) callback.cancel();
        }
    }
}
