package com.melrara.browser.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.weather.ChangeCityActivity;
import com.melrara.browser.webcore.WeatherCityJsInterface;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's weather header, for this address's city and then for a picked city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHeaderViewTest {
    private final BrowserScreen app = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        app.close();
    }

    /** The header's text of id once the stand-in's answers have come in. */
    private String shown(View header, int id, String expected) throws InterruptedException {
        TextView text = header.findViewById(id);
        for (int i = 0; i < 100 && !expected.equals(text.getText().toString()); i++) {
            Thread.sleep(50);
            BrowserScreen.idle(10);
        }
        return text.getText().toString();
    }

    @Test
    public void theHeaderShowsTheWeatherOfThisAddressThenOfTheCityPicked() throws Exception {
        BrowserActivity activity = app.start();
        View header = app.home().getView().findViewById(R.id.weather_header);
        // weather.json: 127.0.0.1 is in 北京
        assertEquals("北京 Sunny", shown(header, R.id.tv_area, "北京 Sunny"));
        assertEquals("3°", shown(header, R.id.tv_tmp, "3°"));
        assertEquals("Moderate 85", shown(header, R.id.tv_air, "Moderate 85"));

        // the weather page's "browser" bridge opens the city picker
        new WeatherCityJsInterface(activity).changedCity();
        ChangeCityActivity picker = Robolectric.buildActivity(ChangeCityActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView hot = picker.findViewById(R.id.rv_hot_city);
        hot.measure(0, 0);
        hot.layout(0, 0, 600, 1000);
        hot.getChildAt(1).performClick();
        assertEquals("上海 Cloudy", shown(header, R.id.tv_area, "上海 Cloudy"));
        assertEquals("Good 48", shown(header, R.id.tv_air, "Good 48"));
    }
}
