package com.obtavio.adivinaciudades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtavio.adivinaciudades.adapters.LevelsGridAdapter;
import com.obtavio.adivinaciudades.model.BaseDTO;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.obtavio.adivinaciudades.utils.Constants;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void everyLevelLoadsInBothLanguagesReachesTheNextThresholdAndItsPhotosAreServed() throws Exception {
        Support.startHosts();
        for (Locale device : new Locale[] {Locale.ENGLISH, new Locale("es", "ES")}) {
            Locale.setDefault(device);
            String wiki = device.getLanguage().equals("es") ? "https://es.wikipedia.org/wiki/" : "https://wikipedia.org/wiki/";
            LevelsGridAdapter files = new LevelsGridAdapter(RuntimeEnvironment.getApplication(), null,
                    R.layout.item_grid_level, new ArrayList<Integer>());
            for (int nivel = 1; nivel <= Constants.MAX_NIVEL; nivel++) {
                NivelDTO level = new NivelDTO().convertObjects(
                        new Gson().fromJson(files.loadJSONFromAsset(nivel), BaseDTO.class).get_m());
                assertEquals(Integer.valueOf(nivel), level.getNivel_app());
                int best = 0;
                Set<Integer> types = new HashSet<>();
                for (FaseDTO phase : level.getFases_app()) {
                    best += level.getPuntos_base_app() + phase.getPuntos_app();
                    types.add(phase.getTipo_app());
                    assertEquals(phase.getTipo_app() == 1 ? 4 : 1, phase.getOpciones_app().size());
                    assertTrue(phase.getUrl_app(), phase.getUrl_app().startsWith(wiki));
                    HttpURLConnection photo = (HttpURLConnection) new URL(phase.getFoto_app()).openConnection();
                    assertEquals(phase.getFoto_app(), 200, photo.getResponseCode());
                    photo.disconnect();
                }
                assertEquals(Set.of(1, 2), types);
                assertTrue(device + " level " + nivel, best >= Constants.PUNTUACIONES_UMBRALES.get(nivel + 1));
            }
        }
    }
}
