/*
 * Exercises the weather screens against the stub server. It covers the pager of the local city
 * plus saved cities, the settings screen reached from the title bar, deletion by long press and
 * the dialog's first item, the add-city search, the first-use tip, and the AES helpers shared with
 * the server stub. The helpers chain: addCity logs in, opens the two-page weather screen, then its
 * settings, then the add screen, and each step relies on driver.follow having started the screen
 * the step before asked for. Guest tests seed saved cities through the weather_city preference.
 */
package com.synero.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.stub.Weather;
import com.synero.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Weather: the pages of the local and saved cities, settings, adding a city, the first-use tip. */
public class WeatherTest extends AppTest {

    /**
     * Signs user 1 in with a token issued by the stub server; unlike Login.as, only the access
     * token and the uid are set.
     */
    private void login() {
        AppCenter.INSTANCE.appConfig().setAccessToken((String) server.users.issueTokens("1").get("access_token"));
        UserUtils.INSTANCE.setUid("1");
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.weather_pager_layout);
    }

    /** Opens the weather screen and waits for its pages. */
    private WeatherActivity weather(int pages) {
        WeatherActivity a = driver.start(WeatherActivity.class);
        // Waiting for the exact page count avoids reading an adapter that still holds an earlier
        // list; for example, the seeded ",101190401" gives 2 pages, the local city and one saved
        // city.
        assertTrue(driver.runUntil(() -> pager(a).getAdapter() != null && pager(a).getAdapter().getCount() == pages, 10000));
        return a;
    }

    private static TextView title(Activity a) {
        return (TextView) a.findViewById(com.synero.module.framework.R.id.common_title_text);
    }

    /** Taps the weather screen's settings button (the title's right button). */
    private WeatherSettingsActivity settings(WeatherActivity a) {
        ViewGroup t = (ViewGroup) title(a).getParent();
        // The settings button is taken to be the title bar's last child, so adding a view after it
        // would break this lookup.
        t.getChildAt(t.getChildCount() - 1).performClick();
        driver.follow();
        return driver.find(WeatherSettingsActivity.class);
    }

    /** Logged in, opens "add a city" from the settings and searches text. */
    private WeatherAddCityActivity addCity(String text) {
        login();
        // weather(2) expects the logged-in user's data to give two pages before the add screen is
        // reached.
        settings(weather(2)).findViewById(R.id.weather_add_city_click).performClick();
        driver.follow();
        WeatherAddCityActivity add = driver.find(WeatherAddCityActivity.class);
        ((EditText) add.findViewById(R.id.weather_search)).setText(text);
        return add;
    }

    /** Long-presses a row of the settings list and picks "删除所选项". */
    private void delete(WeatherSettingsActivity s, int row) {
        ListView list = (ListView) s.findViewById(R.id.weather_city_selected_list);
        // The listener is called directly with a null view, so only the position matters; row is
        // passed as both the position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Each alert dialog that is still showing gets a click on its first item, the delete
        // choice; isShowing skips dialogs left over from an earlier delete in the same test.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) ((AlertDialog) d).getListView().performItemClick(null, 0, 0);
        }
    }

    @Test
    public void weatherShowsLocalAndSavedCities() {
        // One saved city id after a leading comma, the stored form of the saved list.
        PreferenceUtil.putString(driver.app(), "weather_city", ",101190401");
        WeatherActivity a = weather(2);
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("示例", "12", "晴", "35", "优", "空气优，适宜外出。", "多云", "良")), 5000));
        // Showing the local city stores its id under WeatherCityId1.
        assertEquals("101010100", PreferenceUtil.getString(driver.app(), "WeatherCityId1"));
        pager(a).setCurrentItem(1);
        // Page 1 is the saved city, so the title switches to that city's name.
        assertEquals("苏州", title(a).getText().toString());
    }

    @Test
    public void settingsDeleteTheLastSavedCityAndPickColour() {
        login();
        WeatherActivity a = weather(2);
        WeatherSettingsActivity s = settings(a);
        delete(s, 1);
        driver.run(1500); // the server's delete
        s.findViewById(R.id.weather_settings_color).performClick();
        // Tapping the colour option turns isPicBG off; reading it with a true default makes the
        // check fail if nothing was written.
        assertFalse(PreferenceUtil.getBoolean(driver.app(), "isPicBG", true));
        // follow handles the screens the tap started or finished; after that the weather screen
        // must reload to a single page, because the server deleted the saved city.
        driver.follow();
        assertTrue(driver.runUntil(() -> pager(a).getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void currentCityStaysAndGuestDeletesFromPreference() {
        PreferenceUtil.putString(driver.app(), "weather_city", ",101190401");
        WeatherSettingsActivity s = settings(weather(2));
        // Row 0 is the current city and is refused with a toast; row 1 is the saved city, and
        // deleting it leaves the preference an empty string.
        delete(s, 0);
        assertEquals("当前城市不能删除", ShadowToast.getTextOfLatestToast());
        delete(s, 1);
        assertEquals("", PreferenceUtil.getString(driver.app(), "weather_city"));
    }

    @Test
    public void addCitySearchedByPinyin() {
        WeatherAddCityActivity add = addCity("xyz");
        ListView list = (ListView) add.findViewById(R.id.weather_mycity_list);
        // no match: the placeholder row is no city, so a tap on it does nothing
        assertEquals("未找到结果", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.weather_search)).setText("hangz");
        // The search matches a pinyin prefix, so "hangz" gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("杭州", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Picking the city saves it and closes the add screen; the weather screen then shows three
        // pages, two plus the new one.
        assertTrue(driver.runUntil(add::isFinishing, 10000));
        weather(3);
    }

    @Test
    public void cityAddedTwiceIsRefused() {
        // The logged-in user's list already holds this city, so picking it shows a toast and the
        // screen stays open.
        WeatherAddCityActivity add = addCity("苏州");
        ((ListView) add.findViewById(R.id.weather_mycity_list)).performItemClick(null, 0, 0);
        assertEquals("你添加的城市已存在!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void firstUseTipShowsOnceAndClosesOnTap() {
        Intent intent = new Intent(driver.app(), WeatherTipActivity.class).putExtra("type", WeatherTipActivity.WEATHER_MAIN_TIP);
        WeatherTipActivity tip = Robolectric.buildActivity(WeatherTipActivity.class, intent).setup().get();
        // Creating the tip screen already clears the need-tip flag, which is what makes the tip
        // show only once.
        assertFalse(PreferenceUtil.getBoolean(driver.app(), "needWeatherMainTip", true));
        tip.findViewById(R.id.tip_image).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void aesRoundTripBetweenServerAndApp() throws Exception {
        String json = "[{\"cityid\":\"101010100\",\"cityname\":\"示例\"}]";
        // Weather.aes and AESUtils must agree. Decrypting gives back the JSON, encrypting gives
        // the identical cipher text, and text that is not cipher text decrypts to null instead of
        // throwing.
        assertEquals(json, AESUtils.decrypt(Weather.aes(json)));
        assertEquals(Weather.aes(json), AESUtils.encrypt(json));
        assertEquals(null, AESUtils.decrypt("not-a-cipher-text"));
    }
}
