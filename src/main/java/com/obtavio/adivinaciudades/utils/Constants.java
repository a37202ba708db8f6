/*
 * Shared fixed values: a preferences key name, the highest level number, and a level-to-points
 * threshold table filled once when the class loads.
 */
package com.obtavio.adivinaciudades.utils;

import android.util.SparseIntArray;

public final class Constants {

    public static final String SAVE_NAME = "mySave";

    public static final int MAX_NIVEL = 7;

    /**
     * Keys run from 1 to MAX_NIVEL, with values rising from 0 to 4500. get on any other key
     * returns 0.
     */
    public static final SparseIntArray PUNTUACIONES_UMBRALES = new SparseIntArray();

    static {
        PUNTUACIONES_UMBRALES.put(1, 0);
        PUNTUACIONES_UMBRALES.put(2, 800);
        PUNTUACIONES_UMBRALES.put(3, 1600);
        PUNTUACIONES_UMBRALES.put(4, 2500);
        PUNTUACIONES_UMBRALES.put(5, 3800);
        PUNTUACIONES_UMBRALES.put(6, 4000);
        PUNTUACIONES_UMBRALES.put(7, 4500);
    }

}
