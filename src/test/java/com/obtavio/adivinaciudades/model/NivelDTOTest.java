/*
 * Checks that converting a raw level into the internal level keeps its four numbers, keeps the
 * phases in order, strips whitespace from each phase's photo name and article path, and picks the
 * article host from the default locale. The test changes the JVM-wide default locale, so the value
 * saved at construction is put back after each test.
 */
package com.obtavio.adivinaciudades.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

public class NivelDTOTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static FaseDTO phase(String photo, String article) {
        FaseDTO phase = new FaseDTO();
        phase.set_f(photo);
        phase.set_u(article);
        return phase;
    }

    @Test
    public void conversionStripsWhitespaceKeepsOrderAndPicksTheWikipediaHost() {
        NivelDTO raw = new NivelDTO();
        raw.set_n(3);
        raw.set_pb(300);
        raw.set_pr(60);
        raw.set_ti(25);
        raw.set_fa(Arrays.asList(phase(" new york.png", "/New York City"), phase("rome.png", "/Rome")));

        // The Spanish locale is set before converting, so the expected article address carries the
        // es. prefix, and both ' new york.png' and '/New York City' are expected with every space
        // removed.
        Locale.setDefault(new Locale("es", "ES"));
        com.obtavio.adivinaciudades.model.internal.NivelDTO level =
                new com.obtavio.adivinaciudades.model.internal.NivelDTO().convertObjects(raw);
        assertEquals(Arrays.asList(3, 300, 60, 25), Arrays.asList(level.getNivel_app(),
                level.getPuntos_base_app(), level.getPuntos_resta_app(), level.getTiempo_app()));
        assertEquals("http://images.example/newyork.png", level.getFases_app().get(0).getFoto_app());
        assertEquals("https://es.wikipedia.org/wiki/NewYorkCity", level.getFases_app().get(0).getUrl_app());
        assertEquals("http://images.example/rome.png", level.getFases_app().get(1).getFoto_app());

        // Under the German locale no language prefix is expected. Converting the second phase on
        // its own shows that the locale is read at each conversion and is not kept from the level
        // conversion above.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("https://wikipedia.org/wiki/Rome",
                new com.obtavio.adivinaciudades.model.internal.FaseDTO().convertObjects(raw.get_fa().get(1)).getUrl_app());
    }
}
