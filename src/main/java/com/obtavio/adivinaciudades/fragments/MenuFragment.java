/*
 * Shows the main menu and forwards each of its three button taps to the Listener set by the host
 * through setListener; the fragment holds no game logic itself. setRetainInstance keeps the
 * instance, and with it the listener, across configuration changes, while onCreateView rebuilds
 * the buttons and their click handlers each time.
 */
package com.obtavio.adivinaciudades.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtavio.adivinaciudades.R;

/**
 * Fragment to show the main menu.
 */
public class MenuFragment extends Fragment {

    private Button bPlay;
    private Button bLearn;
    private Button bLeaderboard;

    // Callbacks to parent activity
    public interface Listener {
        /**
         * Fired by the play button.
         */
        public void onStartGameRequested();
        /**
         * Fired by the leaderboard button.
         */
        public void onShowLeaderboardsRequested();
        /**
         * Fired by the learn button.
         */
        public void onLearnRequested();
    }

    /**
     * Null until setListener runs; a button tap before then throws NullPointerException.
     */
    private Listener mListener = null;

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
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
    }

    /**
     * Called when the Activity's onCreateView method is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Infla el layout
        View rootView = inflater.inflate(
                R.layout.fragment_menu, container, false);

        //* Botones
        bPlay = (Button) rootView.findViewById(R.id.bPlay);
        // The three buttons share one typeface loaded from the assets below.
        bLearn = (Button) rootView.findViewById(R.id.bLearn);
        bLeaderboard = (Button) rootView.findViewById(R.id.bLeaderboard);

        // Cambia el tipo de letra
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        bPlay.setTypeface(tf, Typeface.NORMAL);
        bLearn.setTypeface(tf, Typeface.NORMAL);
        bLeaderboard.setTypeface(tf, Typeface.NORMAL);

        // Da funcionalidades a los botones si se pulsan
        bPlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each handler only delegates, so what a tap does is decided by the host's
                        // Listener.
                        mListener.onStartGameRequested();
                    }
                }
        );

        bLearn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onLearnRequested();
                    }
                }
        );

        bLeaderboard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onShowLeaderboardsRequested();
                    }
                }
        );

        return rootView;
    }

    /**
     * Calls from activity to set the listener.
     */
    public void setListener(Listener l) {
        mListener = l;
    }
}
