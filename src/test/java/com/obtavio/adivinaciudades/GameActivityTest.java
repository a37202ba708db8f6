/*
 * Robolectric tests that play GameActivity. Before each test, setUp starts Support's hosts and
 * stores an empty save. Each test launches a level through a "NIVEL" extra, waits for the phase's
 * question to show, and answers with the four option buttons or the text box. idleFor advances
 * time so the pauses and the 30-second countdown run. Tests check the widgets' drawables, the
 * dialogs and toasts, the intents started next and the save that Support holds after leaving.
 * tearDown restores the default Locale because some tests change it.
 */
package com.obtavio.adivinaciudades;

import static com.obtavio.adivinaciudades.Support.colorOf;
import static com.obtavio.adivinaciudades.Support.idleFor;
import static com.obtavio.adivinaciudades.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.fragments.GameFragment;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Option number n, from 1 to 4, maps to BUTTONS[n - 1].
     */
    private static final int[] BUTTONS = {R.id.bRespuesta1, R.id.bRespuesta2, R.id.bRespuesta3, R.id.bRespuesta4};

    /**
     * Captured when the test object is built, so tearDown can undo any Locale.setDefault made by a
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Support.startHosts();
        Support.store(new SaveGame());
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * setup runs create, start, postCreate, resume and visible. The controller is returned so
     * tests can recreate the activity or send it a new intent.
     */
    private static ActivityController<GameActivity> start(int nivel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("NIVEL", nivel);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static GameFragment phase(GameActivity activity) {
        return (GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the phase's photo has loaded and its question shows. */
    private static void waitForQuestion(GameActivity activity, int fase) throws InterruptedException {
        String question = activity.getNivelDTO().getFases_app().get(fase).getPregunta_app();
        // Polls every 100 ms. The fragment changes between phases, so it and its view are looked
        // up again on each check and may still be null.
        waitFor(() -> {
            View view = phase(activity) == null ? null : phase(activity).getView();
            return view != null && question.equals(((TextView) view.findViewById(R.id.tvPregunta)).getText().toString());
        }, Duration.ofMillis(100));
    }

    private static Button button(GameActivity activity, int number) {
        return (Button) activity.findViewById(BUTTONS[number - 1]);
    }

    private static void answer(GameActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText1)).setText(text);
        activity.findViewById(R.id.bEnviarRespuesta).performClick();
    }

    /**
     * A type-1 phase is answered by clicking the option GameFragment reports as correct. Any other
     * type is answered by typing its first option, which LevelFilesTest requires to be its only
     * option.
     */
    private static void answerRight(GameActivity activity, int fase) {
        FaseDTO phase = activity.getNivelDTO().getFases_app().get(fase);
        if (phase.getTipo_app() == 1) button(activity, phase(activity).getCorrecta()).performClick();
        else answer(activity, phase.getOpciones_app().get(0));
    }

    /**
     * The dialog's text is checked before its button is pressed, so the click cannot land on a
     * different dialog than expected.
     */
    private static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.dialogButton).performClick();
    }

    /**
     * Back must open a dialog showing the exit string, and pressing its button must leave the
     * activity finishing.
     */
    private static void exit(GameActivity activity) throws InterruptedException {
        activity.onBackPressed();
        clickDialogButton(activity.getString(R.string.exit));
        waitFor(activity::isFinishing);
    }

    private static void assertAllDisabled(GameActivity activity) {
        for (int number = 1; number <= 4; number++) assertFalse(button(activity, number).isEnabled());
    }

    @Test
    public void fourOptionPicksScoreOrCostAndTwoMissesMoveOn() throws Exception {
        GameActivity activity = start(1).get();
        waitForQuestion(activity, 0);
        TextView level = (TextView) phase(activity).getView().findViewById(R.id.tvLevel);
        assertEquals("Level 1", level.getText().toString());
        int right = phase(activity).getCorrecta();
        // right % 4 + 1 is the next option, wrapping from 4 to 1, so it is never the right one:
        // right 4 gives 1, right 2 gives 3.
        Button wrong = button(activity, right % 4 + 1);
        wrong.performClick();
        assertEquals(colorOf(R.drawable.button_style_wrong), colorOf(wrong));
        assertTrue(button(activity, right).isEnabled());
        // One miss still leaves the right button enabled, and clicking it locks all four.
        button(activity, right).performClick();
        assertEquals(colorOf(R.drawable.button_style_correct), colorOf(button(activity, right)));
        assertAllDisabled(activity);

        // Lets the pause after a right answer run out so the second phase loads.
        idleFor(1000);
        waitForQuestion(activity, 1);
        right = phase(activity).getCorrecta();
        button(activity, right % 4 + 1).performClick();
        // (right + 1) % 4 + 1 is a second, different wrong option: right 3 gives 4 and then 1.
        button(activity, (right + 1) % 4 + 1).performClick();
        assertAllDisabled(activity);
        idleFor(800);
        // After two misses, the right button gets an animated background before play moves on to
        // the next phase.
        assertTrue(button(activity, right).getBackground() instanceof AnimationDrawable);
        idleFor(2000);
        waitForQuestion(activity, 2);

        exit(activity);
        SaveGame saved = Support.storedSave();
        // 100 + 60 - 20 is the 160 that a quick first-try answer stores for this phase, as the
        // Back test shows, less 20 for the one miss. The phase lost to two misses stores 0.
        assertEquals(100 + 60 - 20, saved.getStagePoints(1, 1));
        assertEquals(0, saved.getStagePoints(1, 2));
    }

    @Test
    public void stagePointsAreScaledWhenSlowAndKeptOnlyAboveTheBest() throws Exception {
        SaveGame best = new SaveGame();
        // Stored bests: 999 beats any score here, and 179 and 189 sit one below the unscaled 180
        // and 190 that phases three and four are worth.
        best.setStagePoints(1, 2, 999);
        best.setStagePoints(1, 3, 179);
        best.setStagePoints(1, 4, 189);
        Support.store(best);
        GameActivity activity = start(1).get();
        waitForQuestion(activity, 0);
        // Ten seconds of waiting must take the clock shown in tvTiempo below 24, so the first
        // answer counts as slow.
        idleFor(10000);
        int left = Integer.parseInt(((TextView) activity.findViewById(R.id.tvTiempo)).getText().toString());
        assertTrue(left < 24);
        answerRight(activity, 0);
        idleFor(1000);
        waitForQuestion(activity, 1);
        answerRight(activity, 1);
        // typed, then four options: slow, so their 180 and 190 points beat the best only unscaled
        for (int fase = 2; fase <= 3; fase++) {
            idleFor(1000);
            waitForQuestion(activity, fase);
            idleFor(10000);
            // Each answer comes ten seconds after its question shows, the same wait that made the
            // first answer slow.
            answerRight(activity, fase);
        }
        idleFor(1000);
        waitForQuestion(activity, 4);

        exit(activity);
        SaveGame saved = Support.storedSave();
        // A slow answer scales phase one's 160 by the seconds left out of 30. For example, 20 left
        // gives (int)(160.0 * 20 / 30) = 106.
        assertEquals((int) (160.0 * left / 30), saved.getStagePoints(1, 1));
        // Phase two was answered quickly, but 999 is still higher, so the stored best stays.
        assertEquals(999, saved.getStagePoints(1, 2));
        // Scaled, the slow answers fall below 179 and 189, so both stored bests stay.
        assertEquals(179, saved.getStagePoints(1, 3));
        assertEquals(189, saved.getStagePoints(1, 4));
    }

    @Test
    public void typedAnswersAreUnifiedAndTwoMissesShowTheAnswer() throws Exception {
        GameActivity activity = start(7).get();
        waitForQuestion(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFotoCiudad).getVisibility());
        EditText box = (EditText) activity.findViewById(R.id.editText1);
        // An empty answer counts as a miss and turns the box's background to the wrong style.
        answer(activity, "");
        assertEquals(colorOf(R.drawable.edit_text_style_wrong), colorOf(box));
        // The answer is accepted even with leading spaces and in capitals.
        answer(activity, "  MALAGA");
        assertEquals(colorOf(R.drawable.edit_text_style_correct), colorOf(box));

        idleFor(1000);
        waitForQuestion(activity, 1);
        box = (EditText) activity.findViewById(R.id.editText1);
        answer(activity, "Oslo");
        answer(activity, "Reykjavik City");
        // Two wrong typed answers disable the send button. After the pause, the box shows the
        // accepted spelling, with its accent, on an animated background.
        assertFalse(activity.findViewById(R.id.bEnviarRespuesta).isEnabled());
        idleFor(1600);
        assertEquals("Reykjavík", box.getText().toString());
        assertTrue(box.getBackground() instanceof AnimationDrawable);
        idleFor(2000);
        waitForQuestion(activity, 2);
    }

    @Test
    public void timeOutFlashesTheAnswerAndItsDialogMovesOn() throws Exception {
        GameActivity activity = start(1).get();
        waitForQuestion(activity, 0);
        int right = phase(activity).getCorrecta();
        // 31 seconds is past the 30-second countdown. The right option flashes, all options lock,
        // and the time-out dialog must be dismissed before the second phase shows.
        idleFor(31000);
        assertTrue(button(activity, right).getBackground() instanceof AnimationDrawable);
        assertAllDisabled(activity);
        clickDialogButton(activity.getString(R.string.finTiempo));
        waitForQuestion(activity, 1);
    }

    @Test
    public void czechDevicesPlayTheCzechLevelFile() throws Exception {
        // Under a Czech locale the level comes from the Czech file, so the correct option shows
        // the Czech city name.
        Locale.setDefault(new Locale("cs", "CZ"));
        GameActivity activity = start(1).get();
        waitForQuestion(activity, 0);
        assertEquals("Paříž", button(activity, phase(activity).getCorrecta()).getText().toString());
    }

    @Test
    public void roundStartsWhenThePhotoFailsToLoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("NIVEL", 1);
        // Only create has run here, so the first phase's photo address can be changed before start
        // and resume load it. The question must still show when that photo does not load.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).create();
        controller.get().getNivelDTO().getFases_app().get(0).setFoto_app("http://images.example/missing.png");
        controller.start().postCreate(null).resume().visible();
        waitForQuestion(controller.get(), 0);
    }

    @Test
    public void rotationLeavesNoCountdownOfTheOldScreen() throws Exception {
        ActivityController<GameActivity> controller = start(1);
        waitForQuestion(controller.get(), 0);
        idleFor(5000);
        // recreate rebuilds the activity as a rotation would, 5 seconds into the old screen's
        // countdown.
        controller.recreate();
        // the old screen's 30 s countdown would end now; the new screen's has more than 5 s left
        idleFor(26000);
        // No dialog means the old screen's countdown never fired. The new screen is still on phase
        // one.
        assertNull(ShadowDialog.getLatestDialog());
        waitForQuestion(controller.get(), 0);
    }

    @Test
    public void levelEndSavesSubmitsAndOpensTheUnlockedLevel() throws Exception {
        ActivityController<GameActivity> controller = start(1);
        GameActivity activity = controller.get();
        for (int fase = 0; fase < 5; fase++) {
            waitForQuestion(activity, fase);
            answerRight(activity, fase);
            // No pause is needed after the fifth answer, because the level ends there and shows
            // its banner.
            if (fase < 4) idleFor(1000);
        }
        TextView banner = (TextView) phase(activity).getView().findViewById(R.id.tvPuntuacionSuperada);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Level 2 unlocked", banner.getText().toString());
        // The next level is started after a delay, so the test polls for the started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Five quick, first-try answers total 900. That total is stored as level one's points, and
        // the leaderboard intent built here carries it as the best score for the easy board.
        assertEquals(900, Support.storedSave().getLevelPoints(1, 5));
        Intent leaderboard = Games.Leaderboards.getLeaderboardIntent(null, activity.getString(R.string.leaderboard_easy));
        assertEquals(900, leaderboard.getLongExtra(Leaderboards.EXTRA_BEST_SCORE, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("NIVEL", 0));
        // The next level comes as a new intent to this same activity, so the activity must not
        // finish.
        assertFalse(activity.isFinishing());

        // newIntent delivers the started intent to this instance, which then reloads as level 2
        // from phase one.
        controller.newIntent(next);
        assertEquals(Integer.valueOf(2), activity.getNivelDTO().getNivel_app());
        waitForQuestion(activity, 0);
        assertEquals("Level 2", ((TextView) phase(activity).getView().findViewById(R.id.tvLevel)).getText().toString());
    }

    @Test
    public void levelBelowItsThresholdEndsTheGame() throws Exception {
        GameActivity activity = start(1).get();
        for (int fase = 0; fase < 5; fase++) {
            waitForQuestion(activity, fase);
            // Every phase times out, so the level scores too little to unlock level two. The game
            // ends with the finPartida toast and starts no further level.
            idleFor(31000);
            clickDialogButton(activity.getString(R.string.finTiempo));
        }
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.finPartida), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksThenSavesAndClosesWithoutAnotherLevel() throws Exception {
        GameActivity activity = start(1).get();
        waitForQuestion(activity, 0);
        answerRight(activity, 0);
        idleFor(1000);
        waitForQuestion(activity, 1);
        exit(activity);
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        // After leaving, the countdown must be stopped: 31 seconds later no time-out dialog has
        // replaced the exit dialog.
        idleFor(31000);
        assertSame(exitDialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // Only the answered phase is saved, with the 160 of a quick first-try answer.
        assertEquals(160, Support.storedSave().getStagePoints(1, 1));
    }

    @Test
    public void snapshotOpenResultsGiveTheSnapshotOrNull() {
        GameActivity activity = start(1).get();
        Snapshot snapshot = new Snapshot("mySave", new byte[0], new SnapshotMetadata("", 1));
        // Status codes 0 and 4002 both return the opened snapshot, and 4000 returns null.
        assertSame(snapshot, activity.processSnapshotOpenResult(new OpenSnapshotResult(0, snapshot, null, null), 0));
        assertSame(snapshot, activity.processSnapshotOpenResult(new OpenSnapshotResult(4002, snapshot, null, null), 0));
        assertNull(activity.processSnapshotOpenResult(new OpenSnapshotResult(4000, snapshot, null, null), 0));

        Snapshot older = new Snapshot("mySave", "older".getBytes(), new SnapshotMetadata("", 10));
        Snapshot newer = new Snapshot("mySave", "newer".getBytes(), new SnapshotMetadata("", 20));
        // With code 4004 and second argument 0, the snapshot whose metadata holds the larger
        // number wins: newer (20) over older (10). It is both returned and stored.
        Snapshot resolved = activity.processSnapshotOpenResult(new OpenSnapshotResult(4004, older, newer, "c1"), 0);
        assertEquals("newer", new String(resolved.readFully()));
        assertEquals("newer", new String(Support.stored().readFully()));
        Snapshot newest = new Snapshot("mySave", "newest".getBytes(), new SnapshotMetadata("", 40));
        Snapshot old = new Snapshot("mySave", "old".getBytes(), new SnapshotMetadata("", 30));
        // With the second argument 1, the winner, newest (40 over 30), is still stored, but null
        // is returned.
        assertNull(activity.processSnapshotOpenResult(new OpenSnapshotResult(4004, newest, old, "c2"), 1));
        assertEquals("newest", new String(Support.stored().readFully()));
    }
}
