/*
 * Walks user 1's delivery address list through adding an address past the form's checks, moving
 * the default mark between addresses, and deleting one. The helpers read the top screen: listShows
 * waits for the list to show a text, rows() reaches the inner RecyclerView of the pull-to-refresh
 * list, and isDefault tells the default address by the order of the texts on screen.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalAddressAddActivity;
import com.synero.module.personal.activity.PersonalAddressModifyActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Delivery addresses (add with the form's checks, make default, delete). */
public class AddressTest extends PersonalAppTest {

    private boolean listShows(String text) {
        return driver.runUntil(() -> driver.top() instanceof PersonalAddressActivity && driver.topTexts().contains(text), 5000);
    }

    private RecyclerView rows() {
        return ((PullToRefreshRecycleView) driver.top().findViewById(R.id.my_adrass_listview)).getRefreshableView();
    }

    /** True when the row of this address shows the default mark. */
    private boolean isDefault(String address) {
        List<String> t = driver.topTexts();
        // Relies on the default mark being the text shown right after its address; the size check
        // keeps the lookup inside the list when the address is the last text.
        return t.indexOf(address) + 1 < t.size() && "默认地址".equals(t.get(t.indexOf(address) + 1));
    }

    @Test
    public void addMakeDefaultAndDelete() {
        signIn("1");
        PersonalAddressActivity list = driver.start(PersonalAddressActivity.class);
        assertTrue(listShows("人民路100号"));
        tap(list, R.id.add_adrass_layout);
        driver.run(100);
        PersonalAddressAddActivity add = (PersonalAddressAddActivity) driver.top();
        // Submitting the empty form stops at the first check, the missing receiver.
        tap(add, R.id.add_adrass_layout);
        assertTrue(toastShows("收货人不能为空"));
        type(add, R.id.receiveredit, "王五");
        type(add, R.id.phonenumedit, "13900000000");
        tap(add, R.id.areaedit);
        // Confirms the area picker popup as soon as it opens, which fills the area field.
        shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        type(add, R.id.postalcodeedit, "215000");
        tap(add, R.id.add_adrass_layout);
        // With receiver, phone, area and postcode set, the form now stops at the missing detailed
        // address.
        assertTrue(toastShows("详细地址不能为空"));
        type(add, R.id.areaeddetailit, "干将路1号");
        ((CheckBox) add.findViewById(R.id.bind_checkbox)).setChecked(true);
        tap(add, R.id.add_adrass_layout);
        assertTrue(toastShows("添加成功"));
        driver.start(PersonalAddressActivity.class);
        assertTrue(listShows("干将路1号"));
        assertTrue(isDefault("干将路1号"));
        assertFalse(isDefault("人民路100号"));

        // Row 0 here is 人民路100号: the modify screen shows its area, and after the change it is the
        // address marked default.
        rows().getChildAt(0).performClick();
        assertTrue(driver.runUntil(() -> driver.top() instanceof PersonalAddressModifyActivity
                && driver.topTexts().contains("江苏省苏州市姑苏区"), 5000));
        PersonalAddressModifyActivity modify = (PersonalAddressModifyActivity) driver.top();
        CheckBox box = modify.findViewById(R.id.bind_checkbox);
        box.setChecked(true);
        // the box draws its checked state
        assertEquals(0xFF1E88E5, ((GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor());
        tap(modify, R.id.add_adrass_layout);
        assertTrue(toastShows("修改成功！"));
        driver.start(PersonalAddressActivity.class);
        assertTrue(driver.runUntil(() -> isDefault("人民路100号"), 5000));
        assertFalse(isDefault("干将路1号"));

        // Long-pressing row 1, now 干将路1号, asks for confirmation; the positive button deletes it
        // and leaves the other address in the list.
        rows().getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows("删除成功！"));
        assertTrue(driver.runUntil(() -> !driver.topTexts().contains("干将路1号"), 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("人民路100号"), 5000));
    }
}
