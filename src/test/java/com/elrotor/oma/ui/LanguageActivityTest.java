/*
 * Opens the language list from settings and checks that exactly the English row is marked among
 * three rows. Picking Traditional Chinese must then bring the user back to MainActivity, store
 * that language's index, and show the title and quick-start label in that language.
 */
package com.elrotor.oma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.host.Phone;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void theCurrentLanguageIsMarkedAndAPickedOneBringsTheAppBackInIt() {
        Phone phone = new Phone();
        phone.launchApp();
        phone.tap(phone.app.getString(R.string.navigation_drawer_open));
        phone.tap(phone.app.getString(R.string.fragment_title_setting));
        phone.tap(phone.app.getString(R.string.slide_menu_option_language));
        // The list is taken as the first child of the activity's content view.
        ListView list = (ListView) ((ViewGroup) phone.top().findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder marked = new StringBuilder();
        // Every checked row's label is appended, so a second checked row would make the string
        // longer than the English label and fail the assert below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((RadioButton) row.findViewById(R.id.radioButton)).isChecked()) {
                marked.append(((TextView) row.findViewById(R.id.radioText)).getText());
            }
        }
        assertEquals(3, list.getChildCount());
        assertEquals(phone.app.getString(R.string.language_english), marked.toString());

        // Tapping the label is enough to switch languages; no confirm step follows.
        phone.tap(phone.app.getString(R.string.language_traditional_chinese));
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(Language.TraditionalChinese.getIndex(), UserUtils.getLanguage(phone.app));
        // The title and label are compared as literal Traditional Chinese strings, so the
        // resources are reloaded in the new language.
        assertEquals("運動模式", phone.top().getTitle());
        assertTrue(phone.texts().contains("快速開始"));
    }
}
