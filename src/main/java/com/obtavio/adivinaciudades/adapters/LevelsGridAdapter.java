/*
 * Grid adapter that lists level numbers and styles each cell as locked or open. For each cell,
 * getView loads that level's JSON asset through loadJSONFromAsset, which picks a folder from the
 * device language. Gson parses the JSON, and the result becomes a NivelDTO that gives the level's
 * stage count. The activity's save game then supplies the points earned, and these are compared
 * with the threshold in Constants. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.obtavio.adivinaciudades.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.activities.MainActivity;
import com.obtavio.adivinaciudades.model.BaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.obtavio.adivinaciudades.utils.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class LevelsGridAdapter extends ArrayAdapter<Integer> {
	private Context c;
	/**
	 * Overwritten on every getView call, so it only ever holds the cell built most recently.
	 */
	View view;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	private List<Integer> listaNiveles;
	private MainActivity mAct;

	public LevelsGridAdapter(Context c, MainActivity mAct, int textViewResourceId, List<Integer> niveles) {
		super(c, textViewResourceId, niveles);
		this.c = c;
		this.mAct = mAct;
		this.listaNiveles = niveles;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * Caches the label so findViewById runs once per inflated cell, not on every recycle.
	 */
	public static class ViewHolder {
		public TextView text;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// El primer paso es comprobar si existe una vista a reciclar
		// si no usamos el inflador para crear una nueva

		ViewHolder holder;

		view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_grid_level, null);

			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.tvLevel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Ahora ya tenemos las referencias de los componentes de la celda actual,
		// el paso siguiente es acceder a los datos del objeto acutal y aplicarlos
		if (listaNiveles.size() > 0) {
			Typeface tf = Typeface.createFromAsset(mAct.getAssets(), "fonts/OpenSans-Light.ttf");
			holder.text.setTypeface(tf, Typeface.NORMAL);
			// The label uses the list value, not the position, after the localized level word.
			holder.text.setText(c.getResources().getString(R.string.nivelMAYUS) + " " + listaNiveles.get(position));
			Gson g = new Gson();

			NivelDTO nivelDTO = null;
			// The asset number is position+1, so position 0 reads nivel1.json. The parsed
			// BaseDTO's get_m() payload is converted into a NivelDTO.
			nivelDTO = new NivelDTO().convertObjects(g.fromJson(loadJSONFromAsset(position + 1), BaseDTO.class).get_m());
			// Saved points are looked up by the 0-based position together with the level's stage
			// count.
			int points = mAct.getmSaveGame().getLevelPoints(position, nivelDTO.getFases_app().size());			
			// The threshold is keyed by position+1, so position 2 is compared with the entry for
			// key 3; scoring below it shows the cell as locked.
			if (points < Constants.PUNTUACIONES_UMBRALES.get(position+1)) {				
				// Setting a background drawable can replace the view's padding with the drawable's
				// own, so the current padding is saved here and restored after.
				int pL = view.getPaddingLeft();
				int pT = view.getPaddingTop();
				int pR = view.getPaddingRight();
				int pB = view.getPaddingBottom();
				// setBackground is used on releases above API 16, and the deprecated
				// setBackgroundDrawable otherwise.
				if (Build.VERSION.SDK_INT  > 16) {
					view.setBackground(c.getResources().getDrawable(R.drawable.button_style_locked));
				} else {
					view.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.button_style_locked));
				}
				view.setPadding(pL,pT,pR,pB);
				
			} else if (Build.VERSION.SDK_INT > 16) {
				// A recycled cell may still show the locked style.
				view.setBackground(c.getResources().getDrawable(R.drawable.button_style));
			} else {
				view.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.button_style));
			}

		}

		return view;
	}

	@Override
	public int getCount() {
		return listaNiveles.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the path lang/nivelN.json from the ISO 639-2 code of the default locale. For example,
	 * Spanish with level 3 gives spa/nivel3.json, while a language not in the list, such as eng,
	 * gives ang/nivel3.json. Returns the whole file as a UTF-8 string, or null if the asset cannot
	 * be read.
	 */
	public String loadJSONFromAsset(Integer nivel) {
		String json = null;
		String lang = null;
		
		try {			
			lang = Locale.getDefault().getISO3Language();
			if (!lang.equals("zho") && !lang.equals("tur")
					&& !lang.equals("swe") && !lang.equals("rus")
					&& !lang.equals("ron") && !lang.equals("por")
					&& !lang.equals("pol") && !lang.equals("nob")
					&& !lang.equals("nld") && !lang.equals("jpn")
					&& !lang.equals("ita") && !lang.equals("ell")
					&& !lang.equals("deu") && !lang.equals("fra")
					&& !lang.equals("fin") && !lang.equals("ces") 
					&& !lang.equals("ara") && !lang.equals("hin") 
					&& !lang.equals("spa") && !lang.equals("kor")) {
				lang = "ang";
			}
            
        } catch (Exception e) {
        	// If getting the language code throws, the same ang fallback folder is used.
        	lang = "ang";
        }				
		
			
		try {
			InputStream is = c.getAssets()
					.open(lang + "/nivel" + nivel + ".json");
			// The buffer is sized from available() and filled by one read before being decoded as
			// UTF-8.
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
	
}
