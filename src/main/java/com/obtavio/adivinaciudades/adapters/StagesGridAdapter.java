/*
 * Grid adapter for the stages (FaseDTO) of one level, shown in a LearnActivity. A stage with
 * nonzero saved points shows its correct answer, its score and its photo loaded by Picasso. A
 * stage with zero points shows a locked label, a dash and the locked image. Each cell bounces once
 * its image has loaded.
 */
package com.obtavio.adivinaciudades.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.activities.LearnActivity;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StagesGridAdapter extends ArrayAdapter<FaseDTO> {
	View view;
	Context c;
	
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Reloaded on every getView call. Picasso callbacks read this field when their image arrives,
	 * so they start whichever Animation was loaded last.
	 */
	Animation animation;
	private LearnActivity mAct;
	private List<FaseDTO> listaFases;
	private int nivel;

	public StagesGridAdapter(Context c, LearnActivity mAct, int textViewResourceId, int nivel, List<FaseDTO> fases) {
		super(c, textViewResourceId, fases);
		this.c = c;
		this.mAct = mAct;
		this.nivel = nivel;
		this.listaFases = fases;
		inflater = LayoutInflater.from(c);
	}
	

	public static class ViewHolder {
		public ImageView image;
		public TextView text;
		public TextView tvPuntuacion;
	}

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		animation = AnimationUtils.loadAnimation(c, R.anim.bounce);

		// El primer paso es comprobar si existe una vista a reciclar
		// si no usamos el inflador para crear una nueva

		ViewHolder holder;

		view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_grid_stage, null);

			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.ivImagenSigno); 
			holder.text = (TextView) view.findViewById(R.id.tvNombreSigno); 
			holder.tvPuntuacion = (TextView) view.findViewById(R.id.tvPuntuacion);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Celda de esta posición, para animarla cuando cargue su imagen
		final View cell = view;
		// Ahora ya tenemos las referencias de los componentes de la celda actual,
		// el paso siguiente es acceder a los datos del objeto acutal y aplicarlos
		if (listaFases.size() > 0) {
			// Devices below API 16 lack setBackground. The background is reset on every call
			// because cells are recycled.
			if (Build.VERSION.SDK_INT  < 16) {
				view.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.button_style));
			} else {
				view.setBackground(c.getResources().getDrawable(R.drawable.button_style));
			}
			
			Typeface tf = Typeface.createFromAsset(mAct.getAssets(), "fonts/OpenSans-Light.ttf");
			holder.text.setTypeface(tf, Typeface.NORMAL);
			holder.tvPuntuacion.setTypeface(tf, Typeface.NORMAL);
			// Stages are numbered from 1 in the save game, so position 0 asks for stage 1 of this
			// level.
			if (mAct.mSaveGame.getStagePoints(nivel, position+1) != 0) {
				// getRespuesta_app is a 1-based index into the options: an answer of 2 shows
				// get(1).
				holder.text.setText(listaFases.get(position).getOpciones_app().get(listaFases.get(position).getRespuesta_app()-1));
				holder.tvPuntuacion.setText(mAct.getmSaveGame().getStagePoints(nivel, position+1)+"p");
				// The photo is resized to 150x150 and centre-cropped. On success this cell
				// bounces; load errors leave the cell without animation.
				Picasso.with(c).load(listaFases.get(position).getFoto_app()).resize(150, 150).centerCrop().into(holder.image, new Callback(){
					@Override
					public void onSuccess() {
						cell.startAnimation(animation);						
					}
					@Override
					public void onError() {
					}
					
				});
			} else {
				holder.text.setText(c.getResources().getString(R.string.locked));	
				holder.tvPuntuacion.setText("-");
				// The locked image is resized but not cropped, and it gets the same bounce once it
				// loads.
				Picasso.with(c).load(R.drawable.locked).resize(150, 150).into(holder.image, new Callback(){
					@Override
					public void onSuccess() {
						cell.startAnimation(animation);						
					}
					@Override
					public void onError() {
					}
					
				});
			}
			
			
			
		}

		return view;
	}

	@Override
	public int getCount() {
		return listaFases.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
