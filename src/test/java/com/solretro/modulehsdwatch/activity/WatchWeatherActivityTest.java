/*
 * Exercises WatchWeatherActivity and WatchCityActivity. With a city saved in SPWatch, opening the
 * weather screen fetches that city's forecast and sends it to the watch. The ℉ option switches
 * both the watch's unit and the values shown. The clickable hint opens the city list, and after a
 * city is picked and its result handed back, that city's forecast is sent.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.utils.UnitUtils;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchWeatherActivityTest {

    /**
     * Searches depth-first from v for the first TextView whose text exactly equals the given
     * string, checking v itself before its children. Returns null when nothing matches.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Job 4: the forecast of the saved city is fetched and sent to the watch (the mean of the day's
     * low and high, the watch's weather code) and shown (high/low); ℃ or ℉ is set on the watch and
     * converts what is shown; a city picked from the list is fetched and sent next.
     */
    @Test
    public void sendsTheForecastOfTheCity() {
        WatchTestSupport s = WatchTestSupport.bound("watch-weather@example.com");
        SPWatch.init(s.app);
        // The saved city is a semicolon-separated record, and its first field is the name the
        // watch later reports.
        SPWatch.getInstance().setCityInfo("Shenzhen;114.06;22.54");
        WatchHomeActivity home = s.openConnected().get();
        home.findViewById(R.id.ll_watch_set_weather).performClick();
        WatchWeatherActivity weather = next(home, WatchWeatherActivity.class).get();

        await("weather on the watch", () -> "Shenzhen".equals(s.watch().weatherCity));
        int[] sent = s.watch().weather;
        // The array sent to the watch holds the mean at index 0, the low and high at 1 and 2, and
        // a weather code at 3. The mean uses integer division, so a low of 20 and a high of 27
        // give 23.
        assertEquals((sent[1] + sent[2]) / 2, sent[0]);
        assertTrue(List.of(1, 2, 3, 6).contains(sent[3]));
        TextView value = weather.findViewById(R.id.tv_watch_weather_value);
        assertEquals(sent[2] + "/" + sent[1], value.getText().toString());
        assertEquals("℃", ((TextView) weather.findViewById(R.id.tv_watch_weather_unit)).getText().toString());

        weather.findViewById(R.id.ll_watch_weather_f).performClick();
        await("℉ on the watch", () -> s.watch().function.isFlagEnable(4));
        // The CToF results are cast to int, which drops the fraction: 23 ℃ is 73.4 ℉ and shows as
        // 73.
        assertEquals((int) UnitUtils.CToF(sent[2]) + "/" + (int) UnitUtils.CToF(sent[1]), value.getText().toString());

        TextView hint = weather.findViewById(R.id.tv_watch_weather_explanation);
        // The explanation text carries clickable spans, and the first one opens the city picker
        // for a result.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.getText().length(), ClickableSpan.class);
        links[0].onClick(hint);
        ShadowActivity.IntentForResult pick = shadowOf(weather).getNextStartedActivityForResult();
        WatchCityActivity cities = Robolectric.buildActivity(WatchCityActivity.class, pick.intent).setup().get();
        View list = cities.findViewById(R.id.rv_watch_weather_city);
        // The city list fills asynchronously, so the test waits for the Hangzhou row before
        // clicking it.
        await("cities listed", () -> withText(list, "Hangzhou") != null);
        withText(list, "Hangzhou").performClick();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The result is handed back with null data, so the weather screen cannot take the picked
        // city from the returned intent.
        shadowOf(weather).receiveResult(pick.intent, Activity.RESULT_OK, null);
        await("the picked city's weather on the watch", () -> "Hangzhou".equals(s.watch().weatherCity));
    }
}
