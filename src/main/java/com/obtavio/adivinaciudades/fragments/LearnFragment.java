/*
 * Shows the phases of one level as a browsing grid: onCreateView parses the level's JSON asset
 * with Gson into a NivelDTO, hands its phase list to StagesGridAdapter, and opens
 * CityDetailActivity with a phase's URL when a cell not marked locked is tapped. The level number
 * comes from the arguments written by newInstance and read in onCreate; loadJSONFromAsset picks
 * the asset folder from the device language.
 */
package com.obtavio.adivinaciudades.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.activities.CityDetailActivity;
import com.obtavio.adivinaciudades.activities.LearnActivity;
import com.obtavio.adivinaciudades.adapters.StagesGridAdapter;
import com.obtavio.adivinaciudades.model.BaseDTO;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LearnFragment extends Fragment {

    /**
     * Bundle key for the level number.
     */
    private static String ARG_NIVEL = "ARG_NIVEL";

    /**
     * Level number; it also forms the asset file name, as in nivel3.json.
     */
    private int nivel;
    private List<FaseDTO> listaFases = new ArrayList<FaseDTO>();
    private NivelDTO nivelDTO;
    private GridView gridview;
    private TextView tvBloqueado;

    public static LearnFragment newInstance(int nivel) {
        LearnFragment fragment = new LearnFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_NIVEL, nivel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called when the fragment is (re-)created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Coge el nivel
        nivel = getArguments().getInt(ARG_NIVEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_level_stages, container, false);

        /** Obtiene el nivel */
        Gson g = new Gson();
        // The level number fills the position parameter of loadJSONFromAsset.
        BaseDTO base = g.fromJson(loadJSONFromAsset(nivel), BaseDTO.class);
        nivelDTO = new NivelDTO().convertObjects(base.get_m());
        listaFases = nivelDTO.getFases_app();

        /** Grid view */
        gridview = (GridView) rootView.findViewById(R.id.gridView1);
        // The host must be LearnActivity, or this cast throws ClassCastException.
        gridview.setAdapter(new StagesGridAdapter(getActivity(),(LearnActivity) getActivity(), R.layout.item_grid_stage, nivel, listaFases));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Si no está bloqueado
                tvBloqueado = (TextView) v.findViewById(R.id.tvNombreSigno);
                if (!tvBloqueado.getText().equals(getResources().getString(R.string.locked))) {
                    // Intent para abrir el detalle de la ciudad
                    Intent intent = new Intent(getActivity(), CityDetailActivity.class);
                    // The grid position indexes the phase list directly, so the adapter must keep
                    // that list's order.
                    intent.putExtra("URL", nivelDTO.getFases_app().get(position).getUrl_app());
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    /** Carga de JSON desde assets */
    public String loadJSONFromAsset(Integer position) {
        // Folder is the ISO 639-2 language code of the default locale when it is one of 20 listed
        // codes, otherwise "ang"; the file is "nivel" plus the number plus ".json".
        String json = null;
        String idioma = "ang";
        String ficheroIdioma = "";
        try {
            Locale loc = Locale.getDefault();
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
            // getISO3Language throws MissingResourceException when the locale has no three-letter
            // code; that case also falls back to "ang".
            idioma = "ang";
        }
        try {
            // Example: a Spanish locale and position 3 give "spa/nivel3.json".
            ficheroIdioma = idioma + "/" + "nivel" + position + ".json";
            InputStream is = getActivity().getAssets().open(ficheroIdioma);
            // The buffer is sized from available() and filled by one read call before decoding as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or unreadable asset yields null instead of an exception.
            return null;
        }
        return json;
    }
}
