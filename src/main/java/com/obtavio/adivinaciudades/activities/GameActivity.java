/*
 * Runs one level of a city-guessing quiz. It loads the level's phases from a JSON asset chosen by
 * the device language, shows each phase in a GameFragment and scores the answers, using four
 * buttons or a typed answer. When the last phase ends, it saves progress to a Google Play Games
 * snapshot, submits a leaderboard score, shows an interstitial ad and then opens the next level or
 * closes. Sign-in success starts the async snapshot load, which reports back through
 * finCargaDatos, and shows the first fragment. The fragment calls evaluar or finTiempo, and these
 * advance the shared fase, intento, puntuacion, total_nivel and nivel_desbloqueado state.
 * saveSnapshot opens the progress dialog that finalizarNivel later dismisses, so finalizarNivel
 * must only run after it.
 */
package com.obtavio.adivinaciudades.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.asynctasks.LoadSnapshotAsyncTask;
import com.obtavio.adivinaciudades.asynctasks.SaveSnapshotAsyncTask;
import com.obtavio.adivinaciudades.fragments.GameFragment;
import com.obtavio.adivinaciudades.model.BaseDTO;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.obtavio.adivinaciudades.utils.AdUnit;
import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/* PANTALLA DE JUEGO */
public class GameActivity extends BaseGameActivity implements
		GameFragment.Listener {
	/**
	 * Fragment for the current phase; replaced on every phase change, and evaluar, finTiempo and
	 * respuestasIncorrectas read the correct option number and the countdown timer from it.
	 */
	private GameFragment gameFragment;
	private NivelDTO nivelDTO;
	private String nombreArchivo;
	/**
	 * nivel comes from the "NIVEL" extra; fase indexes getFases_app(); intento counts attempts in
	 * the current phase; puntuacion is the current phase's score, which misses can push below
	 * zero. intento and puntuacion go back to 0 whenever a phase ends.
	 */
	private int nivel,fase = 0, puntosResta, intento = 0, puntuacion = 0;
	/**
	 * total_nivel sums every phase score of this level and is compared with the unlock threshold
	 * of nivel+1. total adds up total_nivel for the leaderboard and is not reset by onNewIntent.
	 * tiempoMaxNivel is the level's time limit from the JSON.
	 */
	private int total_nivel = 0, total = 0, tiempoMaxNivel;
	/**
	 * Set by finCargaDatos from saved points or during play when total_nivel reaches the next
	 * level's threshold; it keeps the unlock banner to a single showing and lets closeAndOpen
	 * start the next level.
	 */
	private boolean nivel_desbloqueado = false;
	/**
	 * True only after the player confirms leaving from the back dialog; closeAndOpen then just
	 * finishes, with no toast and no next level.
	 */
	private Boolean isGoinBack = false;
	private Context c;
	/**
	 * Launcher icon bitmap used as the snapshot cover image in writeSnapshot.
	 */
	private Bitmap cover;
	private GameActivity mAct;
	private ProgressDialog mConnectionProgressDialog;
	private InterstitialAd interstitial = null;
	/**
	 * Per-stage best scores; replaced by the loaded copy in finCargaDatos, updated as phases are
	 * won, and handed to SaveSnapshotAsyncTask.
	 */
	private SaveGame mSaveGame = new SaveGame();
	/**
	 * Enter and exit animations applied when closeAndOpen opens the next level.
	 */
	public static int comment_activity_open_transition_in = R.anim.slideup;
	public static int comment_activity_open_transition_out = R.anim.slidedown;
	
	public GameActivity() {
		super(9);
	}
	/* REQUEST DEL ANUNCIO DE INTERSTICIAL */
	public void adReq() {
		// The field ends up holding whatever launchInterAd returns, not necessarily the instance
		// created here.
		interstitial = new InterstitialAd(this);
		AdUnit ads = new AdUnit(interstitial);
		interstitial = ads.launchInterAd(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		c = this;
		mAct = this;
		cover = BitmapFactory
				.decodeResource(c.getResources(), R.drawable.ic_launcher);
		// The launching Intent must carry an int "NIVEL" extra. The fragment built by levelData is
		// not shown until sign-in succeeds.
		nivel = getIntent().getExtras().getInt("NIVEL");
		levelData();
		adReq();
	}
	
	/* SI EL ANUNCIO ESTA CARGADO SE MUESTRA Y AL CERRARSE SE CARGA UNO NUEVO, SI NO LO ESTA SE CIERRA*/
	public void displayInterstitial() {
		// Both paths end in closeAndOpen; when an ad is shown, that happens only after it closes,
		// once a fresh ad has been requested for later use.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.setAdListener(new AdListener() {      
	        @Override
	        public void onAdClosed() {
	        	interstitial = new InterstitialAd(c);
	        	AdUnit ads = new AdUnit(interstitial);
	        	interstitial=ads.launchInterAd(c);
	        	closeAndOpen();        		
	        }
			});
			interstitial.show();
	    } else {
	    	closeAndOpen();
	    }
	}

	/* CARGAMOS EL JSON DEL NIVEL */
	private void levelData() {
		nombreArchivo="nivel"+nivel+".json";
		Gson g = new Gson();

		// Gson parses the asset into a BaseDTO, and convertObjects turns its get_m() content into
		// the level model holding the phases, points and time limit.
		nivelDTO = new NivelDTO()
				.convertObjects(g.fromJson(
					loadJSONFromAsset(nivel),
					BaseDTO.class).get_m());
		// Points taken off for each wrong attempt, in both answer modes.
		puntosResta = nivelDTO.getPuntos_resta_app();
		tiempoMaxNivel = nivelDTO.getTiempo_app();
		// Called from onCreate and onNewIntent with fase 0, so it builds the level's first phase.
		gameFragment = GameFragment.newInstance(fase,tiempoMaxNivel);
		gameFragment.setListener(this);
	}

	/* EVALUAR CUANDO SE UTILIZAN 4 OPCIONES */
	@Override
	public void evaluar(Integer elegido) {
		// elegido is a button number from 1 to 4, or 0 when the phase ends without an answer
		// (timeout dialog or after two misses). intento is raised first so that the second miss
		// sees 2.
		intento++;
		// Wrong branch: a nonzero choice that is not the correct option. Choosing 0 or the correct
		// option goes to the phase-ending branch.
		if (elegido != gameFragment.getCorrecta() && elegido != 0) {
			/* SI FALLAMOS AL SEGUNDO INTENTO SE DESHABILITAN LOS BOTONES */
			if (intento == 2) {
				gameFragment.getCountDownTimer().cancel();
				deshabilitarBotones();
			}
			/* SONIDO DE INCORRECTO */
			MediaPlayer mp = MediaPlayer.create(this, R.raw.wrong); 
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
			marcarIncorrecta(elegido);

			if (intento == 2) {
				// Waits 750 ms so the red button shows before respuestasIncorrectas(1) flashes the
				// correct answer; the 1000 ms interval is longer than the total, so no tick
				// arrives.
				new CountDownTimer(750, 1000) {
					public void onTick(long leftTimeInMilliseconds) {

					}

					public void onFinish() {
						respuestasIncorrectas(1);
					}
				}.start();
			}
			// Each miss lowers the phase score. With puntosResta 5, a miss followed by a correct
			// answer gives -5 + base points + phase points.
			puntuacion = puntuacion - puntosResta;
		}
		else {
			/* RESPUESTA CORRECTA O FASE TERMINADA SIN ACERTAR */
			if(elegido == gameFragment.getCorrecta()){
				gameFragment.getCountDownTimer().cancel();
				MediaPlayer mp = MediaPlayer.create(this, R.raw.correct); 
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
				marcarCorrecta(elegido);
				
				/* SUMAR LOS PUNTOS DE LA FASE */
				puntuacion = puntuacion + nivelDTO.getPuntos_base_app() + nivelDTO.getFases_app().get(fase).getPuntos_app();
				// Stages are stored 1-based, so phase index fase is stage fase+1; nothing is
				// written unless this score beats the stored best.
				if (puntuacion > mSaveGame.getStagePoints(nivel,(fase+1))) {
					TextView tvTiempo = (TextView)findViewById(R.id.tvTiempo);
					// Reads the seconds left from the fragment's timer label, so that text must be
					// a plain integer.
					int tiempoRestante = Integer.valueOf(tvTiempo.getText().toString());
					/* GUARDAR LA PUNTUACION EN EL STAGE */
					if (tiempoRestante >= tiempoMaxNivel - tiempoMaxNivel*0.2){
						mSaveGame.setStagePoints(nivel, fase+1, puntuacion);
					}
					else {
						Log.v("TIEMPO MAX_NIVEL",""+tiempoMaxNivel);
						Log.v("TIEMPO RESTANTE",""+tiempoRestante);
						// Score is scaled by the share of time left: 100 points with 15 of 30
						// seconds left becomes 50. The store keeps the higher of this and the
						// previous best, and the scaled value also goes into total_nivel.
						puntuacion = (int) ((double)puntuacion * ((double)tiempoRestante/(double)tiempoMaxNivel));
						mSaveGame.setStagePoints(nivel, fase+1, Math.max(puntuacion, mSaveGame.getStagePoints(nivel, fase+1)));
					}
					Log.v("PUNTUACION",""+puntuacion);
				}
			}
			// Adds the score whether or not it beat the stored best; when it did not, no time
			// scaling was applied.
			total_nivel = total_nivel + puntuacion;
			// The threshold of level nivel+1 decides the unlock; the banner is shown only the
			// first time it is reached in this level.
			if(total_nivel >= Constants.PUNTUACIONES_UMBRALES.get(nivel+1)) {
				if (!nivel_desbloqueado) {
					TextView tvPuntuacionSuperada = (TextView) gameFragment.getView().findViewById(R.id.tvPuntuacionSuperada);						
					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
					tvPuntuacionSuperada.setTypeface(tf, Typeface.NORMAL);
					tvPuntuacionSuperada.setText(getResources().getString(R.string.nivelMINUS) + " " + (nivel+1) + " " + getResources().getString(R.string.unlocked));
					Animation animation = AnimationUtils.loadAnimation(c, R.anim.scale);
					tvPuntuacionSuperada.setVisibility(View.VISIBLE);
					tvPuntuacionSuperada.startAnimation(animation);					
					nivel_desbloqueado=true;
				}				
			}
			// Per-phase state resets before fase moves on, so the next fragment starts with zero
			// attempts and zero points.
			puntuacion = 0;
			intento = 0;
			fase++;
			/* PASAMOS A LA SIGUIENTE FASE */
			if (fase < nivelDTO.getFases_app().size()) {
				/* INSTANCIAR SIGUENTE FRAGMENT */
				gameFragment = GameFragment.newInstance(fase,tiempoMaxNivel);
				gameFragment.setListener(this);
				Handler handler = new Handler();
				// Choosing 0 swaps the fragment at once, since no button colours are shown. Any
				// other choice waits one second so the player can see them.
				if(elegido == 0) {
					/* NO MOSTRAR COLOR EN LOS BOTONES */
					getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, gameFragment).commit();
				}
				else {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							/* CAMBIAR FASE TRAS UN SEGUNDO DE MARCAR COLORES DE BOTONES */
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.fragment_container, gameFragment).commit();
						}
					}, 1000);
					
				}
				
			}
			/* FINALIZADO EL NIVEL */
			else {
				// After the last phase, saving starts the end-of-level sequence of progress
				// dialog, async save, leaderboard, ad and next level.
				saveSnapshot();
			}
		}
	}

	/* EVALUAR CUANDO SE UTILIZAN 1 OPCION */
	@SuppressLint("NewApi")
	@Override
	public void evaluar(String respuesta) {
		// Typed-answer mode: the first option of the phase is the correct answer, and both sides
		// pass through unificar before comparing.
		intento++;
		respuesta=unificar(respuesta);
		EditText etRespuesta = (EditText) findViewById(R.id.editText1);
		// Si acertamos
		if (respuesta.equals(unificar(nivelDTO.getFases_app().get(fase).getOpciones_app().get(0)))) {
			gameFragment.getCountDownTimer().cancel();
			MediaPlayer mp = MediaPlayer.create(this, R.raw.correct); 
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
			/* BAJAR TECLADO */
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			// Closes the soft keyboard so the green field and the phase change stay visible.
			imm.hideSoftInputFromWindow(etRespuesta.getWindowToken(),0);
			int sdk = android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				etRespuesta.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_style_correct));
			}
			else {
				etRespuesta.setBackground(getResources().getDrawable(R.drawable.edit_text_style_correct));
			}
			
			// Scoring, time scaling, stage saving and unlock check work as in the four-button
			// evaluar.
			puntuacion = puntuacion + nivelDTO.getPuntos_base_app() + nivelDTO.getFases_app().get(fase).getPuntos_app();
			if (puntuacion > mSaveGame.getStagePoints(nivel,(fase+1))) {				
				TextView tvTiempo = (TextView)findViewById(R.id.tvTiempo);
				int tiempoRestante = Integer.valueOf(tvTiempo.getText().toString());
				if (tiempoRestante >= tiempoMaxNivel - tiempoMaxNivel*0.2){
					mSaveGame.setStagePoints(nivel, fase+1, puntuacion);
				}
				else {
					Log.v("TIEMPO MAX_NIVEL",""+tiempoMaxNivel);
					Log.v("TIEMPO RESTANTE",""+tiempoRestante);
					puntuacion = (int) ((double)puntuacion * ((double)tiempoRestante/(double)tiempoMaxNivel));
					mSaveGame.setStagePoints(nivel, fase+1, Math.max(puntuacion, mSaveGame.getStagePoints(nivel, fase+1)));
				}
				Log.v("PUNTUACION",""+puntuacion);
			}
			total_nivel = total_nivel + puntuacion;
			if(total_nivel >= Constants.PUNTUACIONES_UMBRALES.get(nivel+1)) {
				if (!nivel_desbloqueado) {
					TextView tvPuntuacionSuperada = (TextView) gameFragment.getView().findViewById(R.id.tvPuntuacionSuperada);						
					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
					tvPuntuacionSuperada.setTypeface(tf, Typeface.NORMAL);
					tvPuntuacionSuperada.setText(getResources().getString(R.string.nivelMINUS) + " " + (nivel+1) + " " + getResources().getString(R.string.unlocked));
					Animation animation = AnimationUtils.loadAnimation(c, R.anim.scale);
					tvPuntuacionSuperada.setVisibility(View.VISIBLE);
					tvPuntuacionSuperada.startAnimation(animation);					
					nivel_desbloqueado=true;
				}				
			}			
			intento = 0;
			puntuacion = 0;
			fase++;
			if (fase < nivelDTO.getFases_app().size()) {
				gameFragment = GameFragment.newInstance(fase,tiempoMaxNivel);
				gameFragment.setListener(this);				
				Handler handler = new Handler(); 
				// A correct typed answer always waits one second before the next phase so the
				// green field stays visible.
				handler.postDelayed(new Runnable() { 
					public void run() { 
						getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, gameFragment).commit();
						
					} 
				}, 1000); 
			} else {
				saveSnapshot();
			}
		} else {
			/* SI FLATLAMOS TRAS DOS INTENTOS SE DESHABILITA EL BOTON */
			if (intento == 2) {
				gameFragment.getCountDownTimer().cancel();
				Button bEnviarRespuesta = (Button) findViewById(R.id.bEnviarRespuesta);
				bEnviarRespuesta.setEnabled(false);
			}
			MediaPlayer mp = MediaPlayer.create(this, R.raw.wrong); 
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
			//Caja de texto cambia de color
			int sdk = android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				etRespuesta.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_style_wrong));
			}
			else {
				etRespuesta.setBackground(getResources().getDrawable(R.drawable.edit_text_style_wrong));
			}
			//Cronometro para 1.5 segundos
			new CountDownTimer(1500, 1000) { 

				public void onTick(long leftTimeInMilliseconds) { 

				} 

				public void onFinish() { 
					//Volvemos al color inicial
					if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
						etRespuesta.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_style));
					}
					else {
						etRespuesta.setBackground(getResources().getDrawable(R.drawable.edit_text_style));
					}					
				} 
			}.start();			
			
			if (intento == 2){				
				// Starts at the same time as the colour-reset timer above, so the correct answer
				// is filled in and blinks as the red field clears.
				new CountDownTimer(1500, 1000) { 
					public void onTick(long leftTimeInMilliseconds) { 

					} 
					public void onFinish() {
						respuestasIncorrectas(2);
					} 
				}.start();				
			}
			// Same per-miss penalty as in four-button mode.
			puntuacion = puntuacion - puntosResta;
		}
	}
	
	/**
	 * Lowercases with the default locale, removes every whitespace character and maps the listed
	 * accented vowels to plain ones, so "San José" and "sanjose" compare equal. Letters not
	 * listed, such as 'ã', stay as they are.
	 */
	public String unificar(String cadena) {
		return cadena.toLowerCase(Locale.getDefault())
				.replaceAll("\\s", "")
				.replace('á', 'a')
				.replace('é', 'e')
				.replace('í', 'i')
				.replace('ó', 'o')
				.replace('ú', 'u')
				.replace('à', 'a')
				.replace('è', 'e')
				.replace('ì', 'i')
				.replace('ò', 'o')
				.replace('ù', 'u')
				.replace('ä', 'a')
				.replace('ë', 'e')
				.replace('ï', 'i')
				.replace('ö', 'o')
				.replace('ü', 'u')
				.replace('ÿ', 'y')
				.replace('â', 'a')
				.replace('ê', 'e')
				.replace('î', 'i')
				.replace('ô', 'o')
				.replace('û', 'u')
				.replace('å', 'a');				
	}	

	@SuppressLint("NewApi")
	public void marcarCorrecta(int elegido) {
		// elegido must be 1 to 4; any other value leaves button null.
		Button button = null;
		switch (elegido) {
		case 1:
			button = (Button) findViewById(R.id.bRespuesta1);
			break;

		case 2:
			button = (Button) findViewById(R.id.bRespuesta2);
			break;

		case 3:
			button = (Button) findViewById(R.id.bRespuesta3);
			break;

		case 4:
			button = (Button) findViewById(R.id.bRespuesta4);
			break;
		}
		// Padding is saved and restored because setting a new background drawable can replace the
		// view's padding with the drawable's.
		int pL = button.getPaddingLeft();
	    int pT = button.getPaddingTop();
	    int pR = button.getPaddingRight();
	    int pB = button.getPaddingBottom();		
		// Compruebo versión
		int sdk = android.os.Build.VERSION.SDK_INT;		
		// setBackground() es para versiones actuales
		// setBackgroundDrawable() es lo mismo para versiones antiguas
		if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_correct));
		}
		else {
			button.setBackground(getResources().getDrawable(R.drawable.button_style_correct));
		}
		button.setPadding(pL, pT, pR, pB);
		// A correct choice ends the phase, so all four buttons are locked.
		deshabilitarBotones();
	}
	
	@SuppressLint("NewApi")
	public void marcarIncorrecta(int elegido) {
		// Does not lock the buttons; the first miss allows another try, and evaluar locks them
		// only on the second.
		Button button = null;
		switch(elegido) {
			case 1:
				button = (Button) findViewById(R.id.bRespuesta1);
				break;
				
			case 2:
				button = (Button) findViewById(R.id.bRespuesta2);
				break;
			
			case 3:
				button = (Button) findViewById(R.id.bRespuesta3);
				break;
				
			case 4:
				button = (Button) findViewById(R.id.bRespuesta4);
				break;
		}
		int pL = button.getPaddingLeft();
	    int pT = button.getPaddingTop();
	    int pR = button.getPaddingRight();
	    int pB = button.getPaddingBottom();		
		// Compruebo versión
		int sdk = android.os.Build.VERSION.SDK_INT;

		// setBackground() es para versiones actuales
		// setBackgroundDrawable() es lo mismo para versiones antiguas
		if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_wrong));
		}
		else {
			button.setBackground(getResources().getDrawable(R.drawable.button_style_wrong));
		}
		button.setPadding(pL, pT, pR, pB);
	}
	
	@SuppressLint("NewApi")
	public void marcarFinTiempo(int elegido) {
		Button button = null;
		switch(elegido) {
			case 1:
				button = (Button) findViewById(R.id.bRespuesta1);
				break;
				
			case 2:
				button = (Button) findViewById(R.id.bRespuesta2);
				break;
			
			case 3:
				button = (Button) findViewById(R.id.bRespuesta3);
				break;
				
			case 4:
				button = (Button) findViewById(R.id.bRespuesta4);
				break;
		}
		int pL = button.getPaddingLeft();
	    int pT = button.getPaddingTop();
	    int pR = button.getPaddingRight();
	    int pB = button.getPaddingBottom();		
		// Compruebo versión
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Loops between the normal and time-out styles every 200 ms. It is started from a runnable
		// posted 100 ms later, after the drawable has been set as the background.
		AnimationDrawable drawable = new AnimationDrawable();
	    final Handler handler = new Handler();
	    drawable.addFrame(getResources().getDrawable(R.drawable.button_style), 200);
	    drawable.addFrame(getResources().getDrawable(R.drawable.button_style_end_time), 200);
	    drawable.setOneShot(false);
		// setBackground() es para versiones actuales
		// setBackgroundDrawable() es lo mismo para versiones antiguas
		if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(drawable);
		}
		else {
			button.setBackground(drawable);
		}
		button.setPadding(pL, pT, pR, pB);
		
		handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                drawable.start();
            }
        }, 100);
		deshabilitarBotones();
	}
	
	/**
	 * Looks up all four answer buttons by id, so it only works while the four-button layout is
	 * showing.
	 */
	public void deshabilitarBotones() {
		Button button = (Button) findViewById(R.id.bRespuesta1);
		button.setEnabled(false);
		button = (Button) findViewById(R.id.bRespuesta2);
		button.setEnabled(false);
		button = (Button) findViewById(R.id.bRespuesta3);
		button.setEnabled(false);
		button = (Button) findViewById(R.id.bRespuesta4);
		button.setEnabled(false);
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void finTiempo(Integer tipo) {
		if(tipo == 1){
			marcarFinTiempo(gameFragment.getCorrecta());
		}
		else if (tipo == 2) {
			EditText etRespuesta = (EditText) findViewById(R.id.editText1);
			// Shows the expected answer, which is the phase's first option.
			etRespuesta.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(0));
			final AnimationDrawable drawable = new AnimationDrawable();
		    final Handler handler = new Handler();
		    drawable.addFrame(getResources().getDrawable(R.drawable.edit_text_style), 200);
		    drawable.addFrame(getResources().getDrawable(R.drawable.edit_text_style_end_time), 200);
		    drawable.setOneShot(false);
		    int sdk = android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				etRespuesta.setBackgroundDrawable(drawable);
			}
			else {
				etRespuesta.setBackground(drawable);
			}		
			handler.postDelayed(new Runnable(){
	            @Override
	            public void run() {
	                drawable.start();
	            }
	        }, 100);				
		}		
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);		
		dialog.setContentView(R.layout.custom_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setTypeface(tf, Typeface.NORMAL);
		text.setText(getString(R.string.finTiempo));
		
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		dialogButton.setTypeface(tf, Typeface.NORMAL);
		dialogButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {    
		    	// Uses the four-button evaluar with 0, which skips the wrong branch and ends the
		    	// phase at once, in either mode.
		    	evaluar(0);      	
		        dialog.cancel();
		    }
		});
		dialog.show();		
	}
	
	@SuppressLint("NewApi") 
	public void respuestasIncorrectas(Integer tipo) {
		if(tipo == 1){
			marcarFinTiempo(gameFragment.getCorrecta());
			// The 500 ms ticks are ignored; only onFinish matters.
			new CountDownTimer(2000, 500) { 

				public void onTick(long leftTimeInMilliseconds) { 

				} 

				public void onFinish() { 
					evaluar(0);
				} 
			}.start();
		}
		else if (tipo == 2) {
			final EditText etRespuestaCorrecta = (EditText) findViewById(R.id.editText1);
			etRespuestaCorrecta.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(0));
			final AnimationDrawable drawable = new AnimationDrawable();
		    final Handler handler = new Handler();
		    drawable.addFrame(getResources().getDrawable(R.drawable.edit_text_style), 200);
		    drawable.addFrame(getResources().getDrawable(R.drawable.edit_text_style_end_time), 200);
		    drawable.setOneShot(false);
		    int sdk = android.os.Build.VERSION.SDK_INT; 
			if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
				etRespuestaCorrecta.setBackgroundDrawable(drawable);
			}
			else {
				etRespuestaCorrecta.setBackground(drawable);
			}			
			handler.postDelayed(new Runnable(){
	            @Override
	            public void run() {
	                drawable.start();
	            }
	        }, 100);	
			new CountDownTimer(2000, 500) { 

				public void onTick(long leftTimeInMilliseconds) { 

				} 

				public void onFinish() { 
					evaluar(0);
				} 
			}.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.custom_dialog);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setTypeface(tf, Typeface.NORMAL);
		text.setText(getString(R.string.exit));
		
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		dialogButton.setTypeface(tf, Typeface.NORMAL);
		dialogButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	//detener cuenta atras
				gameFragment.getCountDownTimer().cancel();
		        dialog.cancel();
		        isGoinBack = true;
		        //Aqui salva partida y vuelve al launcher
		        saveSnapshot();
		    }
		});
		dialog.show();		
	}
	
	@Override
	public void onSignInFailed() {
		// The game cannot run without a signed-in games client, so failure closes the screen.
		Toast.makeText(c, getString(R.string.inicioSesionFallido),Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	public void onSignInSucceeded() {
		// The load is async, and the fragment is shown without waiting for it; finCargaDatos later
		// replaces mSaveGame and may mark the next level as unlocked.
		loadFromSnapshot();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragment_container, gameFragment).commit();
	}
	
	public void finalizarNivel() {
		// total keeps growing across levels played in the same instance, and that running sum is
		// what is submitted.
		total = total + total_nivel;
		Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_easy), total);
		// Relies on saveSnapshot having created this dialog first.
		mConnectionProgressDialog.dismiss();
		displayInterstitial();
	}
	
	private void closeAndOpen() {
		//Comprobar si el nivel siguiente esta desbloqueado
		if(nivel < Constants.MAX_NIVEL && nivel_desbloqueado && !isGoinBack){
			Intent i = new Intent(c, GameActivity.class);
			i.putExtra("NIVEL",nivel+1);
			startActivity(i);				
			overridePendingTransition(comment_activity_open_transition_in,comment_activity_open_transition_out);
		}
		else{
			if(!isGoinBack) {
				Toast.makeText(c, getString(R.string.finPartida), Toast.LENGTH_SHORT).show();
			}	
			finish();
		}
	}
	
	/*FINALIZACION DE OPERAION DE CARGA*/
	public void finCargaDatos(SaveGame mSaveGame) {
		  // From here on, stage scores are written into the loaded data rather than the default
		  // empty SaveGame.
		  this.mSaveGame=mSaveGame;
		/*SI TENEMOS PUNTUACION SUFICIENTE PARA MOSTRAR EL NIVEL O NO HAY NINGUNA PUNTUACION REQUERIDA*/
		int points = mSaveGame.getLevelPoints(nivel,nivelDTO.getFases_app().size());
		if(points >= Constants.PUNTUACIONES_UMBRALES.get(nivel+1) || Constants.PUNTUACIONES_UMBRALES.get(nivel+1) == 0) {
			nivel_desbloqueado = true;
		}
	}

	void loadFromSnapshot() {
		// The task gets this activity so it can report the loaded data through finCargaDatos.
		LoadSnapshotAsyncTask task = new LoadSnapshotAsyncTask(mAct);
		task.execute();
	}

	private void saveSnapshot() {
		// A non-cancelable dialog blocks input while the async save runs; finalizarNivel dismisses
		// it.
		mConnectionProgressDialog = new ProgressDialog(mAct);
        mConnectionProgressDialog.setMessage(getString(R.string.savingData));
        mConnectionProgressDialog.setCancelable(false);
        mConnectionProgressDialog.show();
        
		SaveSnapshotAsyncTask task = new SaveSnapshotAsyncTask(mSaveGame,mAct);
		task.execute();

	}
	
	/*GETTERS*/

	public NivelDTO getNivelDTO() {
		return nivelDTO;
	}
	
	/**
	 * Status 0 and 4002 return the opened snapshot; the conflict branch picks the newer copy,
	 * resolves it and recurses, and any other status returns null. Trace: the first call raises
	 * retryCount from 0 to 1, and 1 <= 1 recurses; a second conflict raises it to 2 and returns
	 * null. await() blocks, so this must run off the main thread.
	 */
	public Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
		retryCount++;
		int status = result.getStatus().getStatusCode();
		Log.i("TAG", "Save Result status: " + status);

		Snapshot mResolvedSnapshot=null;
		final int MAX_SNAPSHOT_RESOLVE_RETRIES=1;
		if (status == 0) {
			mResolvedSnapshot= result.getSnapshot();
		} else if (status == 4002) {
			mResolvedSnapshot = result.getSnapshot();
		} else if (status == 4004) {
			// Conflicto entre la version local y la guardada
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			// Resolve between conflicts by selecting the newest of the conflicting snapshots.
			mResolvedSnapshot = snapshot;

			if (snapshot.getMetadata().getLastModifiedTimestamp() <
					conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
				mResolvedSnapshot = conflictSnapshot;
			}

			// Sends the chosen snapshot as the conflict resolution and waits for the new open
			// result, which goes through the same status checks again.
			Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
					getApiClient(), result.getConflictId(), mResolvedSnapshot).await();

			if (retryCount <= MAX_SNAPSHOT_RESOLVE_RETRIES) {
				// Recursively attempt again
				return processSnapshotOpenResult(resolveResult, retryCount);
			} else {
				String message = "Could not resolve snapshot conflicts";
				Log.e("TAG", message);
				mResolvedSnapshot = null;
			}
		}
		return mResolvedSnapshot;
	}
	
	/**
	 * Expects an open snapshot, such as one returned by processSnapshotOpenResult. It writes the
	 * serialized progress, sets the cover and the current time as the description, then commits
	 * and closes; the returned string is only the snapshot's toString.
	 */
	public String writeSnapshot(Snapshot snapshot, SaveGame mSaveGame) {
		snapshot.writeBytes(mSaveGame.toBytes());
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setCoverImage(cover) 
				.setDescription("" + Calendar.getInstance().getTime())
				.build(); 
		Games.Snapshots.commitAndClose(getApiClient(),snapshot, metadataChange);
		Log.v("","Guardado");
		return snapshot.toString();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fase = 0;
		intento = 0;
		puntuacion = 0;
		total_nivel = 0;
		nivel_desbloqueado = false;
		nivel = intent.getExtras().getInt("NIVEL");
		levelData();
		/* CARGAMOS DATOS DE PARTIDAS ANTERIORES */
		loadFromSnapshot();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragment_container, gameFragment).commit();
	}
	
	/**
	 * Picks the asset folder from the ISO 639-2 language code. The listed languages use their own
	 * folder, and any other code, or a lookup failure, uses "ang". Spanish and level 3 open
	 * "spa/nivel3.json". Returns null on a read error.
	 */
	public String loadJSONFromAsset(Integer nivel) { 
	    String json = null;
	    String lang;
	    try { //Obtener el idioma del usuario
	    	lang = Locale.getDefault().getISO3Language();
	    	if(!lang.equals("zho") && !lang.equals("tur") && !lang.equals("swe") && !lang.equals("rus") &&
	    		!lang.equals("ron") && !lang.equals("por") && !lang.equals("pol") && !lang.equals("nob") &&
				!lang.equals("nld") && !lang.equals("jpn") && !lang.equals("ita") && !lang.equals("ell") &&
				!lang.equals("deu") && !lang.equals("fra") && !lang.equals("fin") && !lang.equals("ces") &&
				!lang.equals("ara") && !lang.equals("hin") && !lang.equals("spa") && !lang.equals("kor")) {
	    		lang = "ang"; //Poner en Ingles si el idioma no se encuentra en la lista
	    	}
	    } catch (Exception e) {
	    	lang = "ang"; //Poner en Ingles si el idioma no se encuentra
	    }
	    try { //Cargar el fichero adecuado
	    	InputStream is = getAssets().open(lang + "/" + "nivel" + nivel + ".json");
	        // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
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
