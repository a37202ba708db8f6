/*
 * Keeps points per stage in a map keyed "level-stage", such as "2-3". The map is round-tripped
 * through JSON of the form {"version":"1.1","stages":{"2-3":340}}, stored in SharedPreferences or
 * as bytes. Loading always clears the map first and then fills it. unionWith keeps the higher
 * score for each stage without changing either input.
 */
package com.obtavio.adivinaciudades.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGame {
    private static final String SERIAL_VERSION = "1.1";
    private Map<String, Integer> mStagePoints;

    public SaveGame() {
        mStagePoints = new HashMap<String, Integer>();
    }

    public SaveGame(SharedPreferences sp, String key) {
        this();
        // A missing key reads as an empty string, which loadFromJson treats as having no saved
        // data.
        loadFromJson(sp.getString(key, ""));
    }

    public SaveGame(String jsonSerial) {
        this();
        if (jsonSerial != null) {
            loadFromJson(jsonSerial);
        }
    }

    public SaveGame(byte[] bytes) {
        this();
        if (bytes != null) {
            // Decodes with the platform default charset, the same one toBytes uses to encode.
            loadFromJson(new String(bytes));
        }
    }

    public void loadFromJson(String jsonString) {
        zero();

        // Blank or null input leaves an empty map rather than failing.
        if (jsonString == null || jsonString.trim().equals("")) return;

        try {
            JSONObject serial = new JSONObject(jsonString);

            String factVer = serial.getString("version");
            // A different version is not caught below, so it reaches the caller as a
            // RuntimeException, with the map already cleared.
            if (!factVer.equals(SERIAL_VERSION)) {
                throw new RuntimeException("Unexpected loot format " + factVer);
            }

            JSONObject stages = serial.getJSONObject("stages");
            Iterator<?> iter = stages.keys();
            while (iter.hasNext()) {
                String stageName = (String) iter.next();
                mStagePoints.put(stageName, stages.getInt(stageName));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A malformed document or a non-integer stage value drops any stages already read,
            // leaving the map empty.
            mStagePoints.clear();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Save data has an invalid number in it: " + jsonString, ex);
        }
    }

    public byte[] toBytes() {
        return toString().getBytes();
    }

    @Override
    public String toString() {
        try {
            JSONObject stages = new JSONObject();
            for (String stageName : mStagePoints.keySet()) {
                stages.put(stageName, mStagePoints.get(stageName));
            }
            JSONObject serializable = new JSONObject();
            serializable.put("version", SERIAL_VERSION);
            serializable.put("stages", stages);
            return serializable.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", ex);
        }
    }

    public SaveGame unionWith(SaveGame other) {
        SaveGame result = clone();
        for (String stageName : other.mStagePoints.keySet()) {
            int existingPoints = result.getStagePoints(stageName);
            int newPoints = other.getStagePoints(stageName);
            // Keeps the maximum for each stage: with 300 here and 250 in other, 300 stays. Stages
            // found only in this object are kept as they are.
            if (newPoints > existingPoints) result.setStagePoints(stageName, newPoints);
        }
        return result;
    }

    @Override
    public SaveGame clone() {
        // Copies every entry into a fresh map, so later changes to the clone leave this object
        // untouched.
        SaveGame result = new SaveGame();
        for (String stageName : this.mStagePoints.keySet()) {
            result.setStagePoints(stageName, this.getStagePoints(stageName));
        }
        return result;
    }

    public void zero() {
        mStagePoints.clear();
    }

    public boolean isZero() {
        return mStagePoints.keySet().size() == 0;
    }

    public void save(SharedPreferences sp, String key) {
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, toString());
        // commit writes synchronously, and its success flag is ignored.
        spe.commit();
    }

    public int getStagePoints(String stageName) {
        Integer points = mStagePoints.get(stageName);
        // Stages never set read as 0, so callers need no null checks.
        return points == null ? 0 : points;
    }

    public int getStagePoints(int level, int stage) {
        return getStagePoints(String.valueOf(level) + "-" + String.valueOf(stage));
    }

    public int getLevelPoints(int level, int numOfStages) {
        int points = 0;
        // Sums stages 1 through numOfStages. With "2-1"=100 and "2-2"=250, getLevelPoints(2, 3)
        // gives 350. A numOfStages of 0 or less gives 0.
        for (int i = 1; i <= numOfStages; i++) {
            points += getStagePoints(level, i);
        }
        return points;
    }

    public void showSavedStages() {
        Iterator<String> it = mStagePoints.keySet().iterator();

        while (it.hasNext()) {
            String clave = it.next();
            Log.v("PARTIDAS GUARDADAS", "Clave: " + clave + " -> Valor: " + mStagePoints.get(clave));
        }
    }

    public void setStagePoints(String stageName, int points) {
        mStagePoints.put(stageName, points);
    }

    public void setStagePoints(int level, int stage, int points) {
        setStagePoints(String.valueOf(level) + "-" + String.valueOf(stage), points);
    }

}
