package org.welsalor.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.welsalor.base.Config;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.ds.activity.HomeActivity;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * Starts the app as Android does (the Application, then the launcher intent) and checks the home
 * tabs that the settings select. Run alone, it prints what the first screen shows and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLaunchTest {

    private HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.welsalor.ds", HomeActivity.class.getName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher);
        return controller.setup().get();
    }

    private static List<String> tabTags(View root) {
        List<String> tags = new ArrayList<String>();
        ViewGroup bar = (ViewGroup) root.findViewById(R.id.tabs_wrapper);
        for (int i = 0; i < bar.getChildCount(); i++) {
            tags.add((String) bar.getChildAt(i).getTag());
        }
        return tags;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherShowsTheTabsThatTheSettingsSelect() throws Exception {
        HomeActivity home = launch();
        View root = home.getWindow().getDecorView();
        // The host opens the remembered tab's screen: that is the first screen the user sees.
        Intent tab = Shadows.shadowOf(home).getNextStartedActivity();
        android.app.Activity first = Robolectric.buildActivity(
                Class.forName(tab.getComponent().getClassName()).asSubclass(android.app.Activity.class), tab).setup().get();
        View screen = first.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(screen, texts);
        System.out.println(first.getClass().getSimpleName() + " shows: " + texts);
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A fresh install: no tag is used yet and the state tab is off.
        assertEquals(Arrays.asList("TAG_LIST", "TAG_WEEK", "TAG_CALC", "TAG_MORE"), tabTags(root));

        // Once a schedule carries a tag and the state tab is switched on, both tabs show.
        ScheduleInfo schedule = ScheduleDao.me().getAll().get(0);
        TagItemsDao.me().saveItemTags(schedule.id, Arrays.asList(TagDao.me().getAll().get(0).id));
        Config.me().putBoolean("ds_tab_state_show", true);
        Config.me().putBoolean("setting_show_week_tab", false);
        HomeActivity again = launch();
        List<String> tags = tabTags(again.getWindow().getDecorView());
        assertEquals(Arrays.asList("TAG_LIST", "TAG_CALC", "TAG_STATE", "TAG_TAG", "TAG_MORE"), tags);
        assertFalse(tags.contains("TAG_WEEK"));
        assertTrue(again.getWindow().getDecorView().findViewById(R.id.tabs_divider).getVisibility() == View.VISIBLE);
    }
}
