/*
 * Starts HomeActivity from a launcher intent under native graphics, then builds the activity that
 * HomeActivity itself started as the first screen. The first test prints and renders that screen
 * and checks the tab tags of a fresh install. It then taps the last tab and the floating add
 * button to see which activities they start. Finally it changes the tag and settings state and
 * launches again to check the new tab set. The second test checks that an app password makes the
 * first screen show the password dialog.
 */
package org.welsalor.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.ds.activity.HomeActivity;
import org.welsalor.ds.activity.MoreActivity;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.repeat.RepeatJobTest;

/**
 * Starts the app as Android does (the Application, then the launcher intent) and checks the home
 * tabs that the settings select. Run alone, it prints what the first screen shows and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLaunchTest {

    private HomeActivity launch() {
        // Same action, category and component as a start from the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.welsalor.ds", HomeActivity.class.getName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher);
        // setup takes the activity through create, start, post-create, resume and visible in that
        // order.
        return controller.setup().get();
    }

    /**
     * Reads each tab bar child's tag in order; the tags are cast to String.
     */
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
            // Newlines are replaced so that each text prints on a single line.
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The host opens the remembered tab's screen: that is the first screen the user sees. */
    private static Activity firstScreen(HomeActivity home) throws Exception {
        // Builds the activity named by the intent HomeActivity started; asSubclass throws if that
        // class is not an Activity.
        Intent tab = Shadows.shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
    }

    /**
     * Sends a down and an up at the centre of target, in window coordinates, through root, so the
     * touch goes through normal hit testing instead of a direct performClick; idling afterwards
     * runs any posted click.
     */
    private static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherShowsTheTabsThatTheSettingsSelect() throws Exception {
        HomeActivity home = launch();
        View root = home.getWindow().getDecorView();
        Activity first = firstScreen(home);
        View screen = first.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(screen, texts);
        System.out.println(first.getClass().getSimpleName() + " shows: " + texts);
        // Measures and lays the screen out at 480 by 800 before drawing, so the bitmap holds a
        // laid-out screen.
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

        // The + button sits above the tab bar: the last tab opens More, the button the editor.
        ViewGroup main = (ViewGroup) screen.findViewById(R.id.content_frame).getParent();
        ViewGroup bar = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
        tap(screen, bar.getChildAt(bar.getChildCount() - 1));
        assertEquals(MoreActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first FloatingActionButton in the first screen is the add button, and the editor
        // start is recorded on that screen, not on home.
        tap(screen, RepeatJobTest.find(screen, FloatingActionButton.class, new ArrayList<FloatingActionButton>()).get(0));
        assertEquals(ScheduleEditActivity.class.getName(), Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Once a schedule carries a tag and the state tab is switched on, both tabs show.
        ScheduleInfo schedule = ScheduleDao.me().getAll().get(0);
        // Tags the first stored schedule with the first tag, so a tagged schedule exists for the
        // tag tab.
        TagItemsDao.me().saveItemTags(schedule.id, Arrays.asList(TagDao.me().getAll().get(0).id));
        Config.me().putBoolean("ds_tab_state_show", true);
        Config.me().putBoolean("setting_show_week_tab", false);
        HomeActivity again = launch();
        List<String> tags = tabTags(again.getWindow().getDecorView());
        // The week tab disappears because setting_show_week_tab is false, while the state and tag
        // tabs join in that order before More.
        assertEquals(Arrays.asList("TAG_LIST", "TAG_CALC", "TAG_STATE", "TAG_TAG", "TAG_MORE"), tags);
        assertFalse(tags.contains("TAG_WEEK"));
        assertTrue(again.getWindow().getDecorView().findViewById(R.id.tabs_divider).getVisibility() == View.VISIBLE);
    }

    @Test
    public void launcherAsksForTheAppPasswordOnTheFirstScreen() throws Exception {
        ActivityHelper.me().setAppPassword("4711");
        Activity first = firstScreen(launch());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The dialog's context wraps the first screen, so the prompt belongs to that activity and
        // not to HomeActivity.
        assertSame(first, ((ContextWrapper) ask.getContext()).getBaseContext());
    }
}
