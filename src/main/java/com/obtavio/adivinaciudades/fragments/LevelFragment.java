/*
 * Shows the level-selection grid and starts a level only when the saved points reach that level's
 * threshold. onCreate fills listaNiveles with 1 to Constants.MAX_NIVEL and caches the host, which
 * must be MainActivity; onCreateView builds the grid through initAdapter, and onResume asks the
 * activity to reload its snapshot each time the fragment returns to the foreground. A tap parses
 * the level's JSON asset only to count its phases, which getLevelPoints needs.
 */
package com.obtavio.adivinaciudades.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.activities.MainActivity;
import com.obtavio.adivinaciudades.adapters.LevelsGridAdapter;
import com.obtavio.adivinaciudades.model.BaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.obtavio.adivinaciudades.utils.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LevelFragment extends Fragment {
    private Context context;
    /**
     * Cast in onCreate; supplies the saved game and the snapshot reload.
     */
    private MainActivity mAct;

    /**
     * Set in onCreateView; initAdapter needs it.
     */
    public GridView gvLevels;
    /**
     * Level numbers shown by the grid, 1-based, so grid position 0 is level 1.
     */
    private List<Integer> listaNiveles = new ArrayList<Integer>();

    public static LevelFragment newInstance() {
        LevelFragment fragment = new LevelFragment();
        return fragment;
    }

    /**
     * Called when the fragment is (re-)created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("","FRAGMENT-ONCREATE");

        context = getActivity();
        mAct = (MainActivity) getActivity();

        // Obtiene todos los niveles
        for (int i = 1; i <= Constants.MAX_NIVEL; i++) {
            listaNiveles.add(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.v("","FRAGMENT-ONCREATEVIEW");

        // Infla el layout
        View rootView = inflater.inflate(
                R.layout.fragment_level, container, false);

        gvLevels = (GridView) rootView.findViewById(R.id.gvLevels);

        // Adapter
        initAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v("","FRAGMENT-ONRESUME");

        // Runs on every resume, not only the first, so the activity reloads its snapshot each
        // time.
        mAct.loadFromSnapshot();
    }

    /**
     * Needs gvLevels, context and mAct set, which onCreate and onCreateView do first.
     */
    public void initAdapter() {
        gvLevels.setAdapter(new LevelsGridAdapter(context, mAct, R.layout.item_grid_level, listaNiveles));

        gvLevels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                // Obtiene el nivel para determinar el número de fases
                Gson g = new Gson();
                // Grid positions are zero-based and level files 1-based, hence position + 1.
                BaseDTO base = g.fromJson(loadJSONFromAsset((position + 1)), BaseDTO.class);
                NivelDTO nivelDTO = new NivelDTO().convertObjects(base.get_m());
                // getLevelPoints just below receives this phase count together with the zero-based
                // position.
                int numFases = nivelDTO.getFases_app().size();
                // Comprueba si la puntuación alcanza el umbral del nivel
                Integer puntos = mAct.getmSaveGame().getLevelPoints(position, numFases);
                // The threshold map is read with the level number. Example: the third cell has
                // position 2, reads nivel3.json and threshold key 3, and opens level 3. Below the
                // threshold the tap does nothing.
                if (puntos >= Constants.PUNTUACIONES_UMBRALES.get((position + 1))) {
                    // Abre el juego del nivel
                    Intent intent = new Intent(context, GameActivity.class);
                    // GameActivity reads the 1-based level number from the "NIVEL" extra.
                    intent.putExtra("NIVEL", (position + 1));
                    startActivity(intent);
                    // Transición
                    getActivity().overridePendingTransition(R.anim.dark_fade_in,
                            R.anim.dark_fade_out);
                }
            }
        });
    }

    /** Carga de JSON desde assets */
    public String loadJSONFromAsset(Integer nivel) {
        // Same rules as in LearnFragment: a default-locale ISO 639-2 code from the 20 listed, or
        // "ang" when it is not listed or cannot be read, forms the folder of "nivel" plus the
        // number plus ".json".
        String json = null;
        String idioma = "ang";
        String ficheroIdioma = "";
        try {
            Locale loc = Locale.getDefault();
            // Throws MissingResourceException when no three-letter code exists; the catch falls
            // back to "ang".
            idioma = loc.getISO3Language();
            if (!idioma.equals("zho")&&
                    !idioma.equals("tur")&&
                    !idioma.equals("swe")&&
                    !idioma.equals("rus")&&
                    !idioma.equals("ron")&&
                    !idioma.equals("por")&&
                    !idioma.equals("pol")&&
                    !idioma.equals("nob")&&
                    !idioma.equals("nld")&&
                    !idioma.equals("jpn")&&
                    !idioma.equals("ita")&&
                    !idioma.equals("ell")&&
                    !idioma.equals("deu")&&
                    !idioma.equals("fra")&&
                    !idioma.equals("fin")&&
                    !idioma.equals("ces")&&
                    !idioma.equals("ara")&&
                    !idioma.equals("hin")&&
                    !idioma.equals("spa")&&
                    !idioma.equals("kor")){
                idioma = "ang";
            }
        } catch (Exception e){
            idioma = "ang";
        }
        try {
            // Example: a French locale and level 2 give "fra/nivel2.json".
            ficheroIdioma = idioma + "/" + "nivel" + nivel + ".json";
            InputStream is = getActivity().getAssets().open(ficheroIdioma);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing asset returns null.
            return null;
        }
        return json;
    }
}
