/*
 * Logs every outgoing OkHttp request and its response, with headers and bodies, through L. A
 * socket timeout on the first attempt is logged and the request is sent once more, and that second
 * result or exception is returned unlogged. Body logging reads copies, so the real response body
 * stays readable for whoever consumes it next.
 */
package fendania.youtube.core;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import fendania.btcontroller.Log.L;

public class LoggingInterceptor implements Interceptor
{
    private final static String TAG = LoggingInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        L.i(TAG,String.format("Sending request %s\n%s\n%s",
                request.url(), request.headers(), (requestBody==null)?"no body":requestBodyToString(request)));

        Response response = null;

        try
        {
            // A timeout leaves response null instead of throwing, so the response log prints
            // "null" fields; other IOExceptions propagate.
            response = chain.proceed(request);
        }
        catch(SocketTimeoutException ex)
        {
            L.e(TAG,"SOCKET TIMEOUT EXCEPTION for -> " + request.url() + "\n" + ex.getMessage());
            ex.printStackTrace();
        }

        L.i(TAG,String.format(Locale.US,"Received response [%s] for %s\n%s\n%s",
                (response!=null)?response.code():"null",
                (response!=null)?response.request().url():"null",
                (response!=null)?response.headers():"null",
                (response!=null)?(response.body()!=null)?responseBodyToString(response):"no body":"null"));

        if(response == null)
        {
            // Second attempt after a timeout; if it times out again, the exception reaches the
            // caller.
            return chain.proceed(request);
        }
        else
        {
            return response;
        }
    }

    private String requestBodyToString(final Request request)
    {
        String body = "body conversion failed";
        try
        {
            // Writes the body into a fresh buffer and decodes it as UTF-8; an IOException leaves
            // the placeholder text in the log.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        catch(IOException ex)
        {
            L.e(TAG,"requestBodyToString failed: " + ex.getMessage());
        }

        return body;
    }

    private String responseBodyToString(final Response response)
    {
        String body = "";

        ResponseBody responseBody = response.body();
        if(responseBody != null)
        {
            try
            {
                BufferedSource source = responseBody.source();
                // Buffers the whole body and reads a clone, so the source's bytes remain for the
                // converter that parses the response afterwards.
                source.request(Long.MAX_VALUE); // request the whole content
                Buffer buffer = source.buffer();
                Buffer clonedBuffer = buffer.clone();

                body = clonedBuffer.readString(Charset.forName("UTF-8"));
            }
            catch(IOException ex)
            {
                L.e(TAG,"IOException in response: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        return body;
    }
}
