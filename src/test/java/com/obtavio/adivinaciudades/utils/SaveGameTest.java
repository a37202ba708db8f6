/*
 * Checks SaveGame, which holds points per level and stage. It covers round trips through JSON
 * text, bytes and SharedPreferences, the version check, malformed input, merging two saves and
 * summing a level's stages. Each test starts from the save helper, which makes an empty SaveGame
 * and sets one stage.
 */
package com.obtavio.adivinaciudades.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {

    private static SaveGame save(int level, int stage, int points) {
        SaveGame save = new SaveGame();
        save.setStagePoints(level, stage, points);
        return save;
    }

    @Test
    public void jsonBytesAndPreferencesKeepEveryStageAndTheVersion() throws Exception {
        SaveGame save = save(1, 1, 160);
        save.setStagePoints(7, 5, 990);
        // toString gives JSON whose version field is 1.1; the next test shows that a different
        // version is refused.
        assertEquals("1.1", new JSONObject(save.toString()).getString("version"));
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("saves", Context.MODE_PRIVATE);
        save.save(preferences, "mySave");
        // The same checks run on all three ways of loading. Reading 7-5 by a string key shows that
        // stage keys are the level, a dash and the stage.
        for (SaveGame loaded : new SaveGame[] {new SaveGame(save.toString()), new SaveGame(save.toBytes()),
                new SaveGame(preferences, "mySave")}) {
            assertEquals(160, loaded.getStagePoints(1, 1));
            assertEquals(990, loaded.getStagePoints("7-5"));
        }
        // A name that was never saved loads as an empty save instead of failing.
        assertTrue(new SaveGame(preferences, "other").isZero());
    }

    @Test
    public void otherVersionsThrowAndMalformedSavesLoadEmpty() {
        assertThrows(RuntimeException.class, () -> new SaveGame("{\"version\":\"1.0\",\"stages\":{\"1-1\":10}}"));
        SaveGame save = save(2, 2, 50);
        // One value of the wrong type, the string at 1-2, empties the whole save, and that
        // includes the 2-2 stage set before.
        save.loadFromJson("{\"version\":\"1.1\",\"stages\":{\"1-1\":10,\"1-2\":\"many\"}}");
        assertTrue(save.isZero());
        save.loadFromJson("{not json");
        assertTrue(save.isZero());
        // isZero means no stages at all, so a stored stage with 0 points still counts.
        assertFalse(save(1, 1, 0).isZero());
    }

    @Test
    public void unionKeepsTheHigherPointsAndChangesNeitherSide() {
        SaveGame mine = save(3, 2, 120);
        mine.setStagePoints(3, 3, 10);
        SaveGame other = save(3, 2, 90);
        other.setStagePoints(3, 3, 40);
        other.setStagePoints(4, 1, 70);
        // For each stage the higher points win: 3-2 keeps 120 from mine, 3-3 takes 40 from other,
        // and 4-1 comes only from other.
        SaveGame union = mine.unionWith(other);
        assertEquals(120, union.getStagePoints(3, 2));
        assertEquals(40, union.getStagePoints(3, 3));
        assertEquals(70, union.getStagePoints(4, 1));
        assertEquals(10, mine.getStagePoints(3, 3));
        assertEquals(0, mine.getStagePoints(4, 1));
        assertEquals(90, other.getStagePoints(3, 2));
    }

    @Test
    public void levelPointsSumStagesOneToNWithMissingOnesAsZero() {
        SaveGame save = save(3, 1, 100);
        save.setStagePoints(3, 2, 250);
        save.setStagePoints(3, 4, 50);
        save.setStagePoints(2, 3, 999);
        // For n = 3 the sum is 100 + 250 + 0 for the missing 3-3, giving 350. Stage 3-4 counts
        // only once n is 4, giving 400, and 2-3 never counts toward level 3.
        assertEquals(350, save.getLevelPoints(3, 3));
        assertEquals(400, save.getLevelPoints(3, 4));
        assertEquals(0, save.getLevelPoints(1, 5));
    }
}
