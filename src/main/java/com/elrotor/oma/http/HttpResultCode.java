/*
 * Turns an HTTP status code into a named result. Timeout and NoConnection exist as values, but
 * getCode never returns them.
 */
package com.elrotor.oma.http;

public enum HttpResultCode
{
    SUCCESS,
    INVALID_PARAM,
    AUTHENTICATION_FAILED,
    NOT_FOUND,
    INVALID_METHOD,
    NOT_ACCEPTABLE,
    CONFLICT,
    SERVER_ERROR,
    Timeout,
    NoConnection;

    public static HttpResultCode getCode(int result)
    {
        // Fallback: any code not listed below, such as 201, 403 or 500, is reported as
        // SERVER_ERROR.
        HttpResultCode resultCode = SERVER_ERROR;

        switch(result)
        {
            case 200:
                resultCode = SUCCESS;
                break;
            case 400:
                resultCode = INVALID_PARAM;
                break;
            case 401:
                resultCode = AUTHENTICATION_FAILED;
                break;
            case 404:
                resultCode = NOT_FOUND;
                break;
            case 405:
                resultCode = INVALID_METHOD;
                break;
            case 406:
                resultCode = NOT_ACCEPTABLE;
                break;
            case 409:
                resultCode = CONFLICT;
                break;

            default:
                break;
        }

        return resultCode;
    }
}
