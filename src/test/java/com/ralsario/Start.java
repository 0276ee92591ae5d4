package com.ralsario;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsario.activitys.GuideActivity;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README's start command), not a test: starts stubs/server (AppTestRunner), sets the
 * device location, launches the manifest's launcher through the real RalsarioApplication and lets
 * the app's own navigation run, doing only the host's part (launching what the app starts). It prints
 * the texts on the screen and saves a picture of it under target/. A first run stops at the guide,
 * which waits for its reader; the app is then started again, as its user would, and goes on to the
 * tab host with the home tab's restaurants.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Activity screen = run("first start");
        if (screen instanceof GuideActivity) {
            screen = run("second start");
        }
    }

    private static Activity run(String name) throws Exception {
        Host.launch();
        Activity screen = Host.settle(6000);
        System.out.println("==== " + name + ": " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            print(dialog.getWindow().getDecorView());
        }
        File png = new File("target", "start-" + name.replace(' ', '-') + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        return screen;
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
