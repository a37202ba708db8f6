/*
 * Robolectric tests of the main menu and the level grid behind its Play button. Tests store a save
 * with one score on every stage of a level. They then check which grid cells take the locked
 * colour, which taps start GameActivity with a "NIVEL" extra, and that the grid follows a changed
 * save after a pause and resume. Other tests check that the Czech level file is read under a Czech
 * locale and that the leaderboard button opens the easy board.
 */
package com.obtavio.adivinaciudades;

import static com.obtavio.adivinaciudades.Support.colorOf;
import static com.obtavio.adivinaciudades.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.activities.MainActivity;
import com.obtavio.adivinaciudades.fragments.LevelFragment;
import com.obtavio.adivinaciudades.fragments.MenuFragment;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void startsSignedInOnTheMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MenuFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass());
        assertEquals("Play", ((Button) activity.findViewById(R.id.bPlay)).getText().toString());
        assertEquals("Learn", ((Button) activity.findViewById(R.id.bLearn)).getText().toString());
        assertEquals("Leaderboard", ((Button) activity.findViewById(R.id.bLeaderboard)).getText().toString());
    }

    /**
     * Sets the same score on stages 1 to 5 of one level before storing the save, so the level's
     * points come to five times stagePoints.
     */
    private static void storeLevelPoints(SaveGame save, int level, int stagePoints) {
        for (int stage = 1; stage <= 5; stage++) save.setStagePoints(level, stage, stagePoints);
        Support.store(save);
    }

    /**
     * Cells 0 to 6 must read LEVEL 1 to LEVEL 7. The first lastOpen cells must differ from the
     * locked colour, and the rest must match it.
     */
    private static void assertOpenUpTo(GridView grid, int lastOpen) {
        int locked = colorOf(R.drawable.button_style_locked);
        for (int position = 0; position < 7; position++) {
            TextView cell = (TextView) grid.getChildAt(position).findViewById(R.id.tvLevel);
            assertEquals("LEVEL " + (position + 1), cell.getText().toString());
            if (position < lastOpen) assertNotEquals(locked, colorOf(grid.getChildAt(position)));
            else assertEquals(locked, colorOf(grid.getChildAt(position)));
        }
    }

    @Test
    public void levelGridOpensWhatTheSaveUnlocksAndFollowsItOnResume() throws Exception {
        SaveGame save = new SaveGame();
        // 180 on each of level one's five stages gives 900.
        storeLevelPoints(save, 1, 180);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.bPlay).performClick();
        // Polls for the total of 900 because the save is read in the background after the grid
        // appears.
        waitFor(() -> activity.getmSaveGame().getLevelPoints(1, 5) == 900, Duration.ofMillis(100));
        GridView grid = (GridView) activity.findViewById(R.id.gvLevels);
        waitFor(() -> grid.getChildCount() == 7, Duration.ofMillis(100));
        // 900 on level one opens levels 1 and 2 only.
        assertOpenUpTo(grid, 2);

        // The open second cell starts level 2, and the locked third cell starts nothing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("NIVEL", 0));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Giving the locked third cell as the recycled view for position 0 must restyle it as
        // open, so a reused cell does not keep its old colour.
        View recycled = grid.getAdapter().getView(0, grid.getChildAt(2), grid);
        assertNotEquals(colorOf(R.drawable.button_style_locked), colorOf(recycled));

        // Level two now totals 5 × 340 = 1700, which must open level 3 once the grid shows again.
        storeLevelPoints(save, 2, 340);
        // A pause and resume alone must pick up the changed save, without returning to the menu.
        controller.pause().resume();
        waitFor(() -> activity.getmSaveGame().getLevelPoints(2, 5) == 1700, Duration.ofMillis(100));
        GridView shown = (GridView) activity.findViewById(R.id.gvLevels);
        waitFor(() -> shown.getChildCount() == 7, Duration.ofMillis(100));
        assertOpenUpTo(shown, 3);
    }

    @Test
    public void levelGridCountsStagesFromTheCzechFileOnCzechDevices() throws Exception {
        Locale.setDefault(new Locale("cs", "CZ"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.bPlay).performClick();
        Support.idleFor(0);
        LevelFragment levels = (LevelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Under a Czech locale, the grid's loader must return the file from the ces folder.
        assertEquals(LevelFilesTest.asset("ces/nivel1.json"), levels.loadJSONFromAsset(1));
    }

    @Test
    public void leaderboardButtonShowsTheEasyLeaderboard() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.bLeaderboard).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The leaderboard button must start the show-leaderboard action for the leaderboard_easy
        // id.
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.getAction());
        assertEquals(activity.getString(R.string.leaderboard_easy), shown.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }
}
