/*
 * Robolectric tests that drive the city services screens against the test server at server.base. A
 * web handler registered before each test records the URLs it is given instead of opening pages.
 * Taps are then checked by the URLs they produce, and each served page is fetched to confirm its
 * title. Helpers find views by exact text and open the district list through the fragment-loading
 * activity.
 */
package com.synero.module.citycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synero.module.citycenter.activity.CCMainActivity;
import com.synero.module.citycenter.fragment.CCDistrictFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.weather.WeatherActivity;
import com.synero.module.weather.WeatherDispatch;
import com.synero.test.AppTest;
import com.synero.test.Fetch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** City services: the home (weather card, banner, icon groups), the areas grid, the district list. */
public class CityCenterTest extends AppTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void register() {
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        // Keeps only the url parameter of each web dispatch, so tests can assert what a tap
        // opened.
        map.put("web", (params, context, listener) -> opened.add(params.get("url")));
        Dispatcher.registerDispatch(map);
    }

    private boolean shows(String... texts) {
        // True only while an activity is on top and its texts include every given string, in any
        // order.
        return driver.top() != null && driver.topTexts().containsAll(Arrays.asList(texts));
    }

    /** The first view under v whose text is text. */
    private static View find(View v, String text) {
        // Depth-first in child order with an exact match, so 姑苏区 does not match 姑苏区街道.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp") // the whole home on one screen, however tall the banner loads
    public void homeShowsWeatherBannerAndIconsAndOpensAnIcon() throws Exception {
        Dispatcher.dispatch("native://citycenter/?act=index&title=城市服务", driver.app());
        assertTrue(driver.runUntil(() -> shows("城市服务", "12℃", "3℃~12℃", "示例", "晴", "17", "优", "热门服务", "天气", "社保查询"), 10000));
        Activity a = driver.top();
        assertEquals(5, ((com.synero.module.pulltorefresh.PullToRefreshRecycleView) a.findViewById(R.id.ptr_view)).getRefreshableView().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ato_vpg).getVisibility());
        // The label's parent holds the icon as child 0, and the click goes to that child, not to
        // the label.
        View icon = (View) find(a.getWindow().getDecorView(), "天气").getParent();
        ((ViewGroup) icon).getChildAt(0).performClick();
        driver.run(50);
        // The weather icon opens a native screen, so nothing is added to opened.
        assertNotNull(driver.find(WeatherActivity.class));
        // a service's page is served
        ((ViewGroup) find(a.getWindow().getDecorView(), "社保查询").getParent()).getChildAt(0).performClick();
        assertEquals(Arrays.asList(server.base + "services/shebao.html"), opened);
        assertTrue(Fetch.get(opened.get(0)).text().contains("<title>社保查询</title>"));
    }

    @Test
    public void servicesTabOfTheMainScreen() {
        driver.start(MainTabActivity.class).getTabHost().setCurrentTabByTag("citycenter");
        driver.follow();
        assertTrue(driver.top() instanceof CCMainActivity);
        // embedded in the main screen, it has no title bar of its own
        assertTrue(driver.runUntil(() -> shows("示例", "热门服务", "公积金"), 10000));
    }

    @Test
    public void areasGridDispatchesTheTappedArea() throws Exception {
        Dispatcher.dispatch("native://citycenter/?act=gov", driver.app());
        assertTrue(driver.runUntil(() -> shows("行政区", "城区", "姑苏区", "县级市", "昆山市"), 10000));
        find(driver.top().getWindow().getDecorView(), "姑苏区").performClick();
        assertEquals(Arrays.asList(server.base + "areas/gusu.html"), opened);
        // the area's page is served
        assertTrue(Fetch.get(opened.get(0)).text().contains("<title>姑苏区</title>"));
    }

    private void district(String pid) {
        // The activity finds the fragment by the tag in its fragmentTAG extra, so it must be
        // registered before the start.
        LoadFragmentUtil.getInstance().addFragmentByTag("district" + pid, CCDistrictFragment.newInstance(true, true, pid));
        // NEW_TASK because the start comes from the application context, not from an activity.
        driver.app().startActivity(new Intent(driver.app(), BaseFragmentLoadActivity.class)
                .putExtra("fragmentTAG", "district" + pid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.follow();
    }

    @Test
    public void districtListOfAnArea() {
        district("51");
        assertTrue(driver.runUntil(() -> shows("姑苏区街道", "平江街道", "观前街道"), 10000));
        ((View) find(driver.top().getWindow().getDecorView(), "观前街道").getParent()).performClick();
        // The click goes to the row, the label's parent, and dispatches that street's page.
        assertEquals(Arrays.asList(server.base + "areas/guanqian.html"), opened);
    }

    @Test
    public void unknownAreaShowsTheServerMessage() {
        district("999");
        // An unknown pid shows the server's message as a toast instead of a list.
        assertTrue(driver.runUntil(() -> "区域不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
