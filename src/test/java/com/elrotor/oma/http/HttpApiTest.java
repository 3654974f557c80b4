/*
 * Checks that HttpApi.getApi puts each endpoint constant under the server's app path, and that
 * Constant.s_isDev switches the host.
 */
package com.elrotor.oma.http;

import static org.junit.Assert.assertEquals;

import com.elrotor.oma.utils.Constant;

import org.junit.Test;

public class HttpApiTest {

    @Test
    public void addressesLieUnderTheServersAppPathAndTheDevServerWhenSet() {
        assertEquals("http://api.fitness-vendor.example/oma/user/login", HttpApi.getApi(HttpApi.LOGIN));
        assertEquals("http://api.fitness-vendor.example/oma/player/data", HttpApi.getApi(HttpApi.USER_RUNNING_DATA));
        assertEquals("http://api.fitness-vendor.example/oma/web/AboutUs", HttpApi.getApi(HttpApi.ABOUT_US));
        // s_isDev is a static flag shared across tests, so finally resets it even if the assertion
        // fails.
        Constant.s_isDev = true;
        try {
            assertEquals("http://example.com/oma/web/MoreProduct", HttpApi.getApi(HttpApi.MORE_PRODUCT));
        } finally {
            Constant.s_isDev = false;
        }
    }
}
