package jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.dorlabex.spotart_arquitetos.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import model.RequestApp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against the backend stand-in, reached through the host settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String EMAIL = "arquiteto@galeria.example";
	static final String SENHA = "senha123";
	static final String WS = "http://www.galeria.example/webservice-v2/";

	@BeforeClass
	public static void backend() {
		BackendServer.start();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as AQuery answers from its own thread. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			idle();
		}
	}

	static String pref(String key) {
		return App.APP.pref.getStringPreferences(key);
	}

	/** Signs in through the app's own request, as Login does. */
	static void signIn(String email, String senha) {
		final AtomicBoolean done = new AtomicBoolean();
		new RequestApp().inicialize(App.APP, email, senha, new RequestApp.CALL() {
			public void onComplete() { done.set(true); }
			public void onErro(String m) { fail(m); }
		});
		waitFor(done::get);
	}

	/** A new account of its own, so a test may change it freely. */
	static String newAccount(String senha) throws Exception {
		String email = "arq" + System.nanoTime() + "@galeria.example";
		JSONObject r = post("arquiteto-cadastro", "name", "Nova Arquiteta", "email", email, "password", senha);
		assertEquals(true, r.getBoolean("status"));
		return email;
	}

	static JSONObject post(String endpoint, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			if (i > 0) body.append('&');
			body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(WS + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder text = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) text.append(line);
		}
		return new JSONObject(text.toString());
	}

	static List<String> backendLog() {
		try {
			return Files.readAllLines(Paths.get("target/backend.log"));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The activity that "from" started, launched as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return next(from, type, false);
	}

	/** As next, and when rotated also re-created once, as a rotation does. */
	static <T extends Activity> T next(Activity from, Class<T> type, boolean rotated) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		return (rotated ? c.recreate() : c).get();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the latest dialog's first button. */
	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger on the window at the view's centre, moved down by dy (0 for a tap) and lifted. */
	static void touch(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 10f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** Scrolls a paged grid to its end once its gate, opened 500 ms after a load, lets a page through. */
	static void bottom(AbsListView grid) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		grid.setSelection(grid.getAdapter().getCount() - 1);
		idle();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
