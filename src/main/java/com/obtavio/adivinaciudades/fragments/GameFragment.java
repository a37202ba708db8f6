/*
 * Runs one phase of a level: it reads the phase at index fase from the NivelDTO held by
 * GameActivity, inflates a multiple-choice or free-text layout by phase type, and loads the city
 * photo with Picasso. Once the photo loads or fails, the first phase shows an animated level
 * banner for three seconds before startGame, while later phases call startGame at once. startGame
 * fills the question, wires the answer controls and starts the countdown. Answers and time-outs go
 * to the Listener, which must be set through setListener before any of them fire. In free-text
 * mode a layout listener hides the photo while the soft keyboard takes up room.
 */
package com.obtavio.adivinaciudades.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.model.internal.FaseDTO;
import com.obtavio.adivinaciudades.model.internal.NivelDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to handle gameplay.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back: the phase index and the time
     * limit in seconds.
     */
    private static String ARG_FASE = "ARG_FASE";
    private static String ARG_TIEMPO_MAX_NIVEL = "ARG_TIEMPO_MAX_NIVEL";

    private NivelDTO nivelDTO;
    private int fase;
    /**
     * Time limit in seconds; tMaxMillis holds the same value in milliseconds and is both the timer
     * length and the progress bar maximum.
     */
    private int tiempoMaxNivel;
    private int tMaxMillis;

    private View rootView;
    private View activityRootView;
    private TextView tvTiempo;
    private ProgressBar pbTiempo;
    private EditText etRespuesta;
    private Button bA;
    private Button bB;
    private Button bC;
    private Button bD;
    private Button bEnviarRespuesta;
    private ImageView ivFotoCiudad;
    private TextView tvLevel;

    private TextView tvPregunta;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer2;

    /**
     * Ids of the four choice buttons; startGame makes this fragment their click listener, and
     * onClick maps them to the values 1 to 4 in this order.
     */
    final int[] CLICKABLES = new int[]{
            R.id.bRespuesta1, R.id.bRespuesta2, R.id.bRespuesta3,
            R.id.bRespuesta4
    };

    // Callbacks to parent activity
    public interface Listener {
        /**
         * Receives the tapped button position, 1 to 4.
         */
        public void evaluar(Integer opcion);

        /**
         * Receives the typed text, sent either by the Enter key or by the send button.
         */
        public void evaluar(String respuesta);

        /**
         * Called when the countdown runs out, with the phase type.
         */
        public void finTiempo(Integer tipo);
    }

    private Listener mListener = null;
    /**
     * True while the layout gap says the keyboard is open; it guards the photo toggling and makes
     * onDestroy hide the keyboard.
     */
    private boolean isOpened = false;

    private AssetManager manager;

    /**
     * Gap between the window root height and the content height seen with the keyboard closed;
     * null until the first layout pass supplies it.
     */
    private Integer umbral = 0;

    /**
     * Phase type: 1 is multiple choice and any other value is free text; onCreateView replaces the
     * default with the phase's own type.
     */
    private Integer tipo = 1;
    private Integer elegido = 0;

    /**
     * For multiple choice, the 1-based position of the button showing the right option; for free
     * text, fixed at 1.
     */
    private int correcta;

    /**
     * The Integer arguments are unboxed by putInt, so a null argument throws NullPointerException
     * here.
     */
    public static GameFragment newInstance(Integer fase, Integer tiempoMaxNivel) {
        GameFragment fragment = new GameFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_FASE, fase);
        args.putInt(ARG_TIEMPO_MAX_NIVEL, tiempoMaxNivel);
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

        if (getActivity() == null) getActivity().finish();

        fase = getArguments().getInt(ARG_FASE);
        tiempoMaxNivel = getArguments().getInt(ARG_TIEMPO_MAX_NIVEL);

        manager = getActivity().getAssets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needs the host to be GameActivity; the cast throws ClassCastException otherwise.
        nivelDTO = ((GameActivity) (getActivity())).getNivelDTO();
        // fase is a zero-based index into the level's phase list.
        tipo = nivelDTO.getFases_app().get(fase).getTipo_app();

        /** Opciones multiple */
        if (tipo == 1) {
            rootView = inflater.inflate(R.layout.fragment_game_1, container, false);
        } else {
            /** Opciones libres */
            rootView = inflater.inflate(R.layout.fragment_game_2, container, false);

            // Its height is compared with the window root height; the gap grows when the keyboard
            // shrinks the content area.
            activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            // Baseline gap taken at creation, or at the first layout when the window has none yet;
            // a later gap larger than this is treated as the keyboard being open.
            umbral = activityRootView.getHeight() == 0 ? null : activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            setListenerToRootView();

            // Texto de pregunta y respuesta
            Typeface tf = Typeface.createFromAsset(manager, "fonts/OpenSans-Light.ttf");
            etRespuesta = ((EditText) rootView.findViewById(R.id.editText1));
            etRespuesta.setTypeface(tf, Typeface.NORMAL);
            etRespuesta.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Reacting only to ACTION_DOWN keeps one Enter press, which also sends an
                    // ACTION_UP, from submitting twice.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        mListener.evaluar(etRespuesta.getText().toString());
                        handled = true;
                    }
                    return handled;
                }
            });
            bEnviarRespuesta = ((Button) rootView.findViewById(R.id.bEnviarRespuesta));
            bEnviarRespuesta.setTypeface(tf, Typeface.NORMAL);
        }

        // Cuenta atrás
        tvTiempo = ((TextView) rootView.findViewById(R.id.tvTiempo));
        pbTiempo = ((ProgressBar) rootView.findViewById(R.id.pbTiempo));
        // Example: a 10 s limit gives 10000 ms, so the bar runs from 0 to 10000.
        tMaxMillis = tiempoMaxNivel * 1000;
        pbTiempo.setMax(tMaxMillis);
        // Ticks every 50 ms so the bar moves smoothly; the timer is created here but only started
        // in startGame. A retained fragment gets a new view on rotation: the old view's timers stop.
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownTimer2 != null) countDownTimer2.cancel();
        countDownTimer = new CountDownTimer(tMaxMillis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 9950 ms left, seconds is 9 and the label shows 10; with 950 ms
                // left it shows 1, so 0 only appears in onFinish.
                long seconds = millisUntilFinished / 1000;
                int pbTiempoValue = (int) millisUntilFinished;
                pbTiempo.setProgress(tMaxMillis - pbTiempoValue);
                tvTiempo.setText(Integer.toString((int) seconds + 1));
            }

            @Override
            public void onFinish() {
                // The last tick can fire with time still left, so the bar and label are forced to
                // their end values here.
                pbTiempo.setProgress(tMaxMillis);
                tvTiempo.setText("0");
                // Notifica el fin del tiempo al listener.
                mListener.finTiempo(tipo);
            }
        };

        // Foto
        ivFotoCiudad = ((ImageView) rootView.findViewById(R.id.ivFotoCiudad));

        // The round starts once the photo has loaded, or failed to load.
        Picasso.with(getActivity().getBaseContext())
                .load(nivelDTO.getFases_app().get(fase).getFoto_app())
                .noFade()
                .into(ivFotoCiudad, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Encuentra el textView del nivel
                        if (fase == 0) {
                            // The level banner is shown only before the first phase of the level.
                            tvLevel = (TextView) rootView.findViewById(R.id.tvLevel);
                            Typeface tf = Typeface.createFromAsset(manager, "fonts/pacifico.ttf");
                            tvLevel.setTypeface(tf, Typeface.NORMAL);
                            tvLevel.setText(getActivity().getResources().getString(R.string.nivelMINUS) + " " + nivelDTO.getNivel_app());
                            // Load the animation defined in res/anim/rotation_and_scale.xml
                            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.rotation_and_scale);
                            tvLevel.setVisibility(View.VISIBLE);
                            tvLevel.startAnimation(animation);
                            // Oculta el level y comienza el juego
                            countDownTimer2 = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // The 3000 ms timer's ticks do nothing; it only delays hiding
                                    // the banner and starting the round.
                                    tvLevel.setVisibility(View.GONE);
                                    startGame();
                                }
                            };
                            countDownTimer2.start();
                        } else {
                            startGame();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed load still starts the round, only without the photo.
                        onSuccess();
                    }
                });

        return rootView;
    }

    /**
     * Uses activityRootView, so it must run after that field is set; onCreateView calls it only in
     * the free-text branch.
     */
    public void setListenerToRootView() {

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (umbral == null) umbral = heightDiff;

                        // Only transitions act: the photo is hidden when the gap first exceeds the
                        // baseline and shown again when it first drops back.
                        if (heightDiff > umbral) {
                            if (!isOpened) {
                                ivFotoCiudad.setVisibility(View.GONE);
                            }
                            isOpened = true;
                        } else if (isOpened) {
                            ivFotoCiudad.setVisibility(View.VISIBLE);
                            isOpened = false;
                        }
                    }
                });
    }

    /**
     * Relies on rootView and countDownTimer, both set in onCreateView before the photo callback
     * can call this.
     */
    public void startGame() {
        // Prepara los textos
        tvPregunta = ((TextView) rootView.findViewById(R.id.tvPregunta));
        Typeface tf = Typeface.createFromAsset(manager, "fonts/OpenSans-Light.ttf");
        tvPregunta.setTypeface(tf, Typeface.NORMAL);
        tvPregunta.setText(nivelDTO.getFases_app().get(fase).getPregunta_app());

        /** Opciones multiple */
        if (tipo == 1) {
            // Para sacar las posibilidades en orden aleatorio
            int nOpciones = 4;
            List<Integer> opciones = new ArrayList<Integer>();
            for (int i = 0; i < nOpciones; i++) {
                // Draws positions 0 to 3 and redraws any already taken, so opciones ends as a
                // random order of all four.
                int pos = (int) Math.floor(Math.random() * nOpciones);
                while (opciones.contains(pos)) {
                    pos = (int) Math.floor(Math.random() * nOpciones);
                }
                opciones.add(pos);
                // respuesta_app is 1-based. Example: with respuesta_app 3 and order [2, 0, 3, 1],
                // position 2 is added first, so correcta is 1 and button 1 shows the right option.
                if (pos + 1 == nivelDTO.getFases_app().get(fase).getRespuesta_app()) {
                    correcta = opciones.size();
                }
            }
            // Textos
            bA = ((Button) rootView.findViewById(R.id.bRespuesta1));
            bA.setTypeface(tf, Typeface.NORMAL);
            // Button i shows the option at opciones.get(i), the order correcta was computed from.
            bA.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(opciones.get(0)));
            bB = ((Button) rootView.findViewById(R.id.bRespuesta2));
            bB.setTypeface(tf, Typeface.NORMAL);
            bB.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(opciones.get(1)));
            bC = ((Button) rootView.findViewById(R.id.bRespuesta3));
            bC.setTypeface(tf, Typeface.NORMAL);
            bC.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(opciones.get(2)));
            bD = ((Button) rootView.findViewById(R.id.bRespuesta4));
            bD.setTypeface(tf, Typeface.NORMAL);
            bD.setText(nivelDTO.getFases_app().get(fase).getOpciones_app().get(opciones.get(3)));
            for (int clickable : CLICKABLES) {
                rootView.findViewById(clickable).setOnClickListener(this);
            }
        } else {
            /** Opciones libres */
            correcta = 1;
            // Free-text answers are only sent from the send button or the Enter key.
            rootView.findViewById(R.id.bEnviarRespuesta).setOnClickListener(this);
        }

        // Inicia la cuenta atrás
        countDownTimer.start();
    }


    public void onClick(View v) {
        // Each choice button records its 1-based position in elegido before reporting it.
        switch (v.getId()) {
        /** Opciones multiple */
            case R.id.bRespuesta1:
                elegido = 1;
                mListener.evaluar(elegido);
                break;
            case R.id.bRespuesta2:
                elegido = 2;
                mListener.evaluar(elegido);
                break;
            case R.id.bRespuesta3:
                elegido = 3;
                mListener.evaluar(elegido);
                break;
            case R.id.bRespuesta4:
                elegido = 4;
                mListener.evaluar(elegido);
                break;
        /** Opciones libres */
            case R.id.bEnviarRespuesta:
                mListener.evaluar(etRespuesta.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The keyboard could stay on screen after this fragment is gone, so it is hidden here.
        if (isOpened) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(etRespuesta.getWindowToken(), 0);
        }
    }

    /**
     * The timer built in the latest onCreateView; null before any view exists.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * See the rule on the correcta field.
     */
    public int getCorrecta() {
        return correcta;
    }

    /**
     * Calls from activity to set the listener.
     */
    public void setListener(Listener l) {
        // Must be called before the first answer or time-out, since those calls dereference
        // mListener.
        mListener = l;
    }
}
