/*
 * Checks every level file under English, Spanish and Czech locales. loadJSONFromAsset must return
 * the matching asset from that language's folder. That asset must parse through BaseDTO into a
 * NivelDTO of the right level. Each phase needs four options if it is type 1 and one otherwise, a
 * Wikipedia link for the locale, and a photo that answers with HTTP 200 once Support's hosts run.
 * Each level must mix both phase types, and a perfect run must reach the next level's threshold.
 */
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** A level file as the app's assets hold it. */
    static String asset(String path) throws Exception {
        // Reads the asset straight from the application, for comparison with what the app's loader
        // returns.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void everyLevelLoadsInEachLanguageReachesTheNextThresholdAndItsPhotosAreServed() throws Exception {
        Support.startHosts();
        for (Locale device : new Locale[] {Locale.ENGLISH, new Locale("es", "ES"), new Locale("cs", "CZ")}) {
            Locale.setDefault(device);
            // Maps the locale's language to its asset folder. Under cs, for example, level one is
            // expected from ces/nivel1.json.
            String folder = Map.of("en", "ang", "es", "spa", "cs", "ces").get(device.getLanguage());
            // Only Spanish uses the es. subdomain; English and Czech links must start with the
            // plain wikipedia.org address.
            String wiki = device.getLanguage().equals("es") ? "https://es.wikipedia.org/wiki/" : "https://wikipedia.org/wiki/";
            LevelsGridAdapter files = new LevelsGridAdapter(RuntimeEnvironment.getApplication(), null,
                    R.layout.item_grid_level, new ArrayList<Integer>());
            for (int nivel = 1; nivel <= Constants.MAX_NIVEL; nivel++) {
                String json = files.loadJSONFromAsset(nivel);
                assertEquals(asset(folder + "/nivel" + nivel + ".json"), json);
                // The parsed object's get_m content is converted into a NivelDTO, whose level
                // number must match the file's.
                NivelDTO level = new NivelDTO().convertObjects(new Gson().fromJson(json, BaseDTO.class).get_m());
                assertEquals(Integer.valueOf(nivel), level.getNivel_app());
                int best = 0;
                Set<Integer> types = new HashSet<>();
                for (FaseDTO phase : level.getFases_app()) {
                    // A perfect phase earns the level's base points plus its own. Summed over all
                    // phases, this gives the best total for the level.
                    best += level.getPuntos_base_app() + phase.getPuntos_app();
                    types.add(phase.getTipo_app());
                    // A type-1 phase offers four buttons. Any other type takes one typed answer.
                    assertEquals(phase.getTipo_app() == 1 ? 4 : 1, phase.getOpciones_app().size());
                    assertTrue(phase.getUrl_app(), phase.getUrl_app().startsWith(wiki));
                    HttpURLConnection photo = (HttpURLConnection) new URL(phase.getFoto_app()).openConnection();
                    assertEquals(phase.getFoto_app(), 200, photo.getResponseCode());
                    photo.disconnect();
                }
                // Each level must contain both phase types, 1 and 2, and no other.
                assertEquals(Set.of(1, 2), types);
                // The perfect total of level nivel must reach PUNTUACIONES_UMBRALES for level
                // nivel + 1, so every level can unlock the next.
                assertTrue(device + " level " + nivel, best >= Constants.PUNTUACIONES_UMBRALES.get(nivel + 1));
            }
        }
    }
}
