/*
 * Exercises the network layer against the test server. It covers HttpService ad requests and their
 * error envelope, the config fetch that ConfigDataUtil stores in preferences and AppConfigCenter
 * serves, and Retrofit calls whose observer refreshes an expired access token or fails the
 * request. Each request's outcome, data or ErrorMsg, lands in the shared result slot, and
 * driver.runUntil polls until that slot is set. A second request in the same test therefore needs
 * the slot cleared first.
 */
package com.synero.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.AppConfigCenter;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.stub.StubServer;
import com.synero.test.AppTest;
import com.synero.test.Login;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NetworkTest extends AppTest {
    /**
     * A single slot filled by keep() callbacks and by askAdsThroughRetrofit; null means no answer
     * has come yet.
     */
    private final Object[] result = new Object[1];

    /**
     * Stores either outcome in result[0], so one wait for non-null covers both success and
     * failure.
     */
    private <T> CallBack<T> keep() {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
            }

            @Override
            public void onFailure(ErrorMsg e) {
                result[0] = e;
            }
        };
    }

    @Test
    public void adsAndTheEnvelopesBranches() {
        // Two positions go in one comma-separated string. The first returned collection holds
        // position 1002, and the second holds three ads whose dispatch values are native URIs.
        HttpService.getAds("t", "1002,1001", this.<List<AdCollection>>keep());
        driver.runUntil(() -> result[0] != null, 5000);
        List<AdCollection> ads = (List<AdCollection>) result[0];
        assertEquals(1002, ads.get(0).position);
        assertEquals(3, ads.get(1).ads.size());
        assertTrue(ads.get(1).ads.get(0).dispatch.startsWith("native://"));

        // The route now throws an API error: the envelope's numeric code reaches onFailure as the
        // string 40400, with its message unchanged.
        server.route("GET", "v4/ads", r -> {
            throw new StubServer.ApiError(40400, "没有广告");
        });
        // Cleared so the wait below sees only the second answer.
        result[0] = null;
        HttpService.getAds("t", "1", this.<List<AdCollection>>keep());
        driver.runUntil(() -> result[0] != null, 5000);
        assertEquals("40400", ((ErrorMsg) result[0]).code);
        assertEquals("没有广告", ((ErrorMsg) result[0]).msg);
    }

    @Test
    public void configIsFetchedAndKept() {
        // read once before the fetch, as the screens of a starting app do
        AppConfigCenter.INSTANCE.getConfig();
        // The fetch runs in the background. The wait watches the JSON stored under AppConfigData,
        // which reads as an empty string until then.
        ConfigDataUtil.getConfigData("t");
        driver.runUntil(() -> !PreferenceUtil.getString(driver.app(), "AppConfigData").isEmpty(), 5000);
        assertTrue(PreferenceUtil.getString(driver.app(), "AppConfigData").contains("kapian_config"));
        // The fetched config also points the host config at the test server's base.
        assertTrue(AppCenter.INSTANCE.HostConfig().toString().contains(server.base));
        // the same process reads the fetched config, not the empty one it read before
        assertEquals("#1E88E5", AppConfigCenter.INSTANCE.getConfig().getIndex_config().getIndex_status_color());
    }

    /** Asks for ad batch 1301 through the Retrofit proxy; its data or its error lands in result[0]. */
    private void askAdsThroughRetrofit() {
        RetrofitFactory.getRetrofitProxy(1, AdApi.class).getAdsData("1301")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(driver.app()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        result[0] = data;
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        result[0] = errorMsg;
                    }
                });
        // Eight seconds leaves room for a token refresh and a second request.
        driver.runUntil(() -> result[0] != null, 8000);
    }

    @Test
    public void retrofitRefreshesAnExpiredTokenAndResubscribes() {
        // Login.as signs user 2 in and returns the issued tokens. Expiring the access token makes
        // the server refuse it, so the observer has to refresh and subscribe again.
        Map<String, Object> tokens = Login.as(server, "2");
        server.users.expireAccessToken((String) tokens.get("access_token"));
        askAdsThroughRetrofit();
        assertEquals(1301, ((MetaData<AdCollection>) result[0]).items.get(0).position);
        // The refreshed token replaces the old one stored in appConfig.
        assertNotEquals(tokens.get("access_token"), AppCenter.INSTANCE.appConfig().getAccessToken());
    }

    @Test
    public void retrofitFailsARequestWhoseRefreshIsRefused() {
        Login.as(server, "2");
        // A refresh token the server does not know makes the refresh fail.
        AppCenter.INSTANCE.appConfig().setRefreshToken("unknown");
        int[] asked = new int[1];
        server.route("GET", "v4/ads", r -> {
            asked[0]++;
            throw new StubServer.ApiError(20002, "登录已过期，请重新登录");
        });
        askAdsThroughRetrofit();
        // The message shown is the client's own text, not the server's 20002 message. asked stays
        // at 1, so a refused refresh does not resend the request.
        assertEquals("登录已失效，请重新登录", ((ErrorMsg) result[0]).msg);
        assertEquals(1, asked[0]);
    }
}
