/*
 * Robolectric tests of the Learn screen as it is reached from the menu's Learn button. setUp
 * stores a save where only level one, stage one has points. openLearn builds LearnActivity from
 * the intent the menu starts and checks for the placeholder pager. It then waits for the stages
 * adapter and for the first two grid pictures. Tests check the page titles, the name and points
 * shown for an answered and a locked stage, the city page a tap opens, and the Spanish article and
 * Czech names under those locales.
 */
package com.obtavio.adivinaciudades;

import static com.obtavio.adivinaciudades.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.adivinaciudades.activities.CityDetailActivity;
import com.obtavio.adivinaciudades.activities.LearnActivity;
import com.obtavio.adivinaciudades.activities.MainActivity;
import com.obtavio.adivinaciudades.adapters.EmptyStagesPagerAdapter;
import com.obtavio.adivinaciudades.adapters.StagesPagerAdapter;
import com.obtavio.adivinaciudades.utils.SaveGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {
    /**
     * Captured when the test object is built, so tearDown can undo the Locale changes made by the
     * language tests.
     */
    private final Locale locale = Locale.getDefault();
    private LearnActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Support.startHosts();
        SaveGame save = new SaveGame();
        // 160 on level one, stage one is the only stored score, so cell 0 of the first grid shows
        // a city and cell 1 is locked.
        save.setStagePoints(1, 1, 160);
        Support.store(save);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Opens Learn from the menu and returns the first level's grid once its pictures show. */
    private GridView openLearn() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bLearn).performClick();
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), learn.getComponent().getClassName());
        // Only create runs first, so the pager still holds the placeholder adapter that the next
        // assertion expects.
        ActivityController<LearnActivity> controller = Robolectric.buildActivity(LearnActivity.class, learn).create();
        activity = controller.get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof EmptyStagesPagerAdapter);
        controller.start().postCreate(null).resume().visible();
        // The stages adapter appears only after sign-in succeeds and the save is read in the
        // background, so the test polls for it.
        waitFor(() -> pager.getAdapter() instanceof StagesPagerAdapter);
        // instantiateItem returns the fragment for page 0. Its view and grid may still be
        // building, which is why the next lines poll.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor(() -> page.getView() != null && ((GridView) page.getView().findViewById(R.id.gridView1)).getChildCount() >= 2,
                Duration.ofMillis(100));
        GridView grid = (GridView) page.getView().findViewById(R.id.gridView1);
        waitFor(() -> picture(grid, 0).getDrawable() != null && picture(grid, 1).getDrawable() != null, Duration.ofMillis(100));
        return grid;
    }

    private static ImageView picture(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.ivImagenSigno);
    }

    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void learnPagesShowAnsweredStagesAndOpenTheirCityPage() throws Exception {
        GridView grid = openLearn();
        // Seven pages, titled LEVEL 1 to LEVEL 7.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("LEVEL 1", pager.getAdapter().getPageTitle(0));
        assertEquals("LEVEL 7", pager.getAdapter().getPageTitle(6));
        // The answered stage shows its city and "160p". The unanswered one shows the locked text
        // and a dash.
        assertEquals("Paris", text(grid, 0, R.id.tvNombreSigno));
        assertEquals("160p", text(grid, 0, R.id.tvPuntuacion));
        assertEquals(activity.getString(R.string.locked), text(grid, 1, R.id.tvNombreSigno));
        assertEquals("-", text(grid, 1, R.id.tvPuntuacion));

        // Tapping the answered stage starts CityDetailActivity with its article's address. Tapping
        // the locked one starts nothing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityDetailActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("https://wikipedia.org/wiki/Paris", city.getStringExtra("URL"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cityPageShowsTheSpanishArticleOnSpanishDevices() throws Exception {
        Locale.setDefault(new Locale("es", "ES"));
        GridView grid = openLearn();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent city = shadowOf(activity).getNextStartedActivity();
        CityDetailActivity page = Robolectric.buildActivity(CityDetailActivity.class, city).setup().get();
        // The URL extra reaches WebView.loadUrl unchanged, here the Spanish article with its
        // accented title.
        assertEquals("https://es.wikipedia.org/wiki/París", shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    @Test
    public void learnShowsTheCzechNamesOnCzechDevices() throws Exception {
        Locale.setDefault(new Locale("cs", "CZ"));
        assertEquals("Paříž", text(openLearn(), 0, R.id.tvNombreSigno));
    }

    private static WebView findWebView(CityDetailActivity page) {
        // CityDetailActivity sets the WebView itself as its content, so it is the first child of
        // android.R.id.content.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
