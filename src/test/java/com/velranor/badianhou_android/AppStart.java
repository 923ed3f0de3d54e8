package com.velranor.badianhou_android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;

import com.velranor.badianhou_android.ui.activity.MainActivity;

import org.junit.Test;

/**
 * The start (not a test; run it with `mvn -q test -Dtest=AppStart`): Robolectric is the Android host. It
 * starts the replacement server, launches the app from MainActivity as a new install does, waits out the
 * splash and prints the screen it opens with its visible texts, then launches it again as a later start
 * does. Each screen is saved to target/screens/start-<n>.png.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		// The app's own console output is left out, so the screens stand alone.
		PrintStream console = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		for (int run = 1; run <= 2; run++) {
			launch(MainActivity.class);
			settle();
			settle();
			Activity screen = next(Activity.class);
			settle();
			settle();
			StringBuilder texts = new StringBuilder();
			collectTexts(screen.getWindow().getDecorView(), texts);
			screenshot(screen, "start-" + run);
			console.println("\n=== start " + run + ": " + screen.getClass().getName() + " ===\n" + texts
					+ "(picture: target/screens/start-" + run + ".png)\n");
		}
	}

	private void collectTexts(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
