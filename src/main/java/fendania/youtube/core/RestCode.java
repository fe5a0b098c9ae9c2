/*
 * Integer result-code constants: the HTTP_ values mirror standard HTTP status numbers, while the
 * REST_ values form a separate numbering in which 0 means success.
 */
package fendania.youtube.core;

/*******
 * List of REST result codes
 */
public class RestCode
{
    public static final int HTTP_RESPONSE_SUCCESS               = 200;
    public static final int HTTP_RESPONSE_INTERNAL_ERROR        = 500;
    public static final int HTTP_RESPONSE_NOT_AUTHORISED        = 401;
    public static final int HTTP_RESPONSE_NOT_FOUND             = 404;

    public static final int REST_RESPONSE_STATUS_GENERAL_ERROR          = 100;
    public static final int REST_RESPONSE_STATUS_SUCCESS                = 0;
    public static final int REST_RESPONSE_STATUS_UNAUTHORISED           = 102;
    public static final int REST_RESPONSE_INVALID_USER_NAME             = 101;
    public static final int REST_RESPONSE_STATUS_RESOURCE_NOT_FOUND     = 101;
}
