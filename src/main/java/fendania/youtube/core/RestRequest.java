/*
 * Bundles a Retrofit Call with the BaseResponseEvent that will carry its result and a sticky flag,
 * and can only be built through the nested Builder. The Builder's setters return the builder for
 * chaining, and build copies the current values into a new request, so one builder can produce
 * several requests. Fields that were never set stay null or false; hasBaseResponseEvent lets
 * callers check for a missing event before they use it.
 */
package fendania.youtube.core;

import retrofit2.Call;

import fendania.youtube.core.base.BaseResponseEvent;

/*****
 * A retrofit call with the event its result is posted in
 */
public final class RestRequest
{
    private Call call;
    private BaseResponseEvent baseResponseEvent;
    private boolean useStickyIntent;

    private RestRequest(Builder builder)
    {
        call = builder.call;
        baseResponseEvent = builder.baseResponseEvent;
        useStickyIntent = builder.useStickyIntent;
    }

    public Call getCall()
    {
        return call;
    }

    public boolean hasBaseResponseEvent()
    {
        return baseResponseEvent != null;
    }

    public BaseResponseEvent getBaseResponseEvent()
    {
        return baseResponseEvent;
    }

    public boolean isUseStickyIntent()
    {
        return useStickyIntent;
    }

    public static class Builder
    {
        private Call call;
        private BaseResponseEvent baseResponseEvent;
        private boolean useStickyIntent;

        public Builder call(Call call)
        {
            this.call = call;
            return this;
        }

        public Builder baseResponseEvent(BaseResponseEvent baseResponseEvent)
        {
            this.baseResponseEvent = baseResponseEvent;
            return this;
        }

        public Builder useStickyIntent(boolean useStickyIntent)
        {
            this.useStickyIntent = useStickyIntent;
            return this;
        }

        public RestRequest build()
        {
            return new RestRequest(this);
        }
    }
}
