package fendania.youtube.core;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fendania.btcontroller.Log.L;

/******
 *  Object for handling the asynchronous RestCall callbacks and results
 *  and for building/sending the appropriate event.
 *
 */
public final class RestCallback implements Callback
{
    private RestRequest       restRequest;
    /** Set once the event has been posted, so a later cancel posts nothing more. */
    private boolean           posted;

    public RestCallback(RestRequest request)
    {
        restRequest = request;
    }

    /*****
     * Server returned a response, therefore, catch the response and fill the prepared event
     *
     * @param call - the call object
     * @param response - the server response
     *
     */
    @Override
    public void onResponse(Call call, Response response)
    {
        // Nothing is posted when the request has no prepared response event.
        if(restRequest != null)
        {
            if(restRequest.hasBaseResponseEvent())
            {
                //** We set the call response to the prepared communication event
                restRequest.getBaseResponseEvent().setCode(response.code());
                // Retrofit gives a null body for non-2xx statuses, so the result is then null and
                // only the code tells the outcome.
                restRequest.getBaseResponseEvent().setResult(response.body());
                restRequest.getBaseResponseEvent().setHeaders(response.headers());

                //** The event is ready to be sent
                postEvent();
            }
        }
    }


    /******
     * The request could not be completed (probably no connection established), therefore, if the
     * call was not canceled, the prepared event is sent without a result
     *
     * @param call - the call object
     * @param throwable - the server error
     */
    @Override
    public void onFailure(Call call, Throwable throwable)
    {
        // A cancelled call is skipped because RestCall.cancel has already posted the event with
        // its canceled flag set, which avoids a second post. Nothing is posted when the request
        // has no prepared response event.
        if(restRequest!=null && restRequest.hasBaseResponseEvent() && !call.isCanceled())
        {
            //** Error logging info
            L.e("RestCallback","onFailure: " + throwable.getMessage());
            throwable.printStackTrace();

            //** The event is ready to be sent
            postEvent();
        }
    }

    public void cancel()
    {
        if(restRequest != null && restRequest.hasBaseResponseEvent() && !posted)
        {
            restRequest.getBaseResponseEvent().setCanceled(true);

            //** The event is ready to be sent
            postEvent();
        }
    }

    /**
     * Sticky events stay on the bus and reach subscribers that register later; normal ones reach
     * only the current subscribers.
     */
    private void postEvent()
    {
        posted = true;
        //** We either post a sticky or a normal event on the EventBus
        if(restRequest.isUseStickyIntent())
        {
            EventBus.getDefault().postSticky(restRequest.getBaseResponseEvent());
        }
        else
        {
            EventBus.getDefault().post(restRequest.getBaseResponseEvent());
        }
    }
}
