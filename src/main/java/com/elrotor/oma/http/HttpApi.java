/*
 * Names the server endpoints the app calls and turns one into a full URL. getApi maps a constant
 * to a relative path and prefixes a base address chosen by the development flag in Constant.
 */
package com.elrotor.oma.http;

import com.elrotor.oma.utils.Constant;

public enum HttpApi
{
    REGISTER,
    LOGIN,
    LOGOUT,
    VERIFY_EMAIL,
    UPDATE_PWD,
    FORGOT_PASSWORD,
    USER_PROFILE,
    USER_PIC,
    USER_RUNNING_DATA,
    USERS_CUSTOMER_SERVICE,
    MORE_PRODUCT,
    ABOUT_US,
    PRIVATE_POLICY,
    SERVICE_POLICY;


    /**
     * Example: LOGIN gives "user/login", which is appended to the development or production base
     * depending on Constant.s_isDev. Every constant has its own case, so none of them reaches the
     * default branch.
     */
    public static String getApi(HttpApi api)
    {
        String path = "";
        switch (api)
        {
            case REGISTER:
                path = "user";

                break;
            case LOGIN:
                path = "user/login";

                break;

            case LOGOUT:
                path = "user/logout";

                break;
            case VERIFY_EMAIL:
                path = "user/email";

                break;
            case UPDATE_PWD:
                path = "user/password";

                break;

            case FORGOT_PASSWORD:
                path = "user/forgot";

                break;

            // Profile, picture and running-data calls sit under "player", while the account
            // actions above sit under "user".
            case USER_PROFILE:
                path = "player";

                break;

            case USER_PIC:
                path = "player/pic";

                break;

            case USER_RUNNING_DATA:
                path = "player/data";

                break;

            case USERS_CUSTOMER_SERVICE:
                path = "user/customer";

                break;
            // The last four constants resolve to paths under "web/".
            case MORE_PRODUCT:
                path = "web/MoreProduct";
                break;

            case ABOUT_US:
                path = "web/AboutUs";
                break;

            case PRIVATE_POLICY:
                path = "web/PrivatePolicy";
                break;

            case SERVICE_POLICY:
                path = "web/ServicePolicy";
                break;


            default:
                break;
        }

        // The flag is read on every call, so changing it affects all later URLs.
        return  Constant.s_isDev ? "http://example.com/oma/" + path
                : "http://api.fitness-vendor.example/oma/" + path;
    }
}
