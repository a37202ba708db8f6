package com.obtavio.adivinaciudades;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.obtavio.adivinaciudades.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs MainActivity in Robolectric, its host, signed in through the stand-in, with the
 * photo host as the http proxy; writes target/start-menu.png and prints the menu's buttons.
 * Surefire's default includes leave it out: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The hosts must be up before the activity starts, because sign-in and photo loading go
        // through them.
        Support.startHosts();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        // setupActivity has already laid out the window, so the decor view has its real size here.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and target must already exist.
        try (OutputStream out = new FileOutputStream("target/start-menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-menu.png");
        for (int id : new int[] {R.id.bPlay, R.id.bLearn, R.id.bLeaderboard}) {
            System.out.println("Menu button: " + ((Button) activity.findViewById(id)).getText());
        }
    }
}
