package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: launch and warm-up, from the launcher through the first-run guide to the home tab. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    @Test
    public void firstRunGoesThroughTheGuideToTheAreasRestaurants() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        RestaurantActivity home = Host.home();

        assertEquals(2, CityDBUtil.getCityList().size());
        assertTrue(SPUtil.get("SplitCode").length() > 0);
        String screen = Host.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("川味小馆") && screen.contains("老北京炸酱面馆"));
        assertTrue(screen, !screen.contains("上海"));
    }
}
