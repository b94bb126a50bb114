/*
 * Robolectric tests of the push and start-up paths. Building Main starts the registration service;
 * running GCMIntentService with that intent posts the device id with the account id. Running it
 * with a RECEIVE intent shows one notification that opens Main. Start-up opens the ActiveAndroid
 * database, creates the model tables and stores the catalogue; with an account id stored,
 * App.onCreate also fetches the account.
 */
package jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.GCMIntentService;

import java.util.HashSet;
import java.util.Set;

import main.Main;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 push, J19 start-up sync. */
public class PushTest extends AppTest {

	@Test
	public void registrationPostsDeviceWithAccountAndPushShowsNotificationOpeningMain() throws Exception {
		signIn(EMAIL, SENHA);
		Robolectric.buildActivity(Main.class).setup();
		Intent registration = shadowOf(App.APP).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String device = registration.getStringExtra("registration_id");
		// Waits for a backend log line holding DEVICE, the device id and the JSON pair id_name set
		// to the stored account id.
		waitFor(() -> backendLog().stream().anyMatch(l -> l.contains("DEVICE") && l.contains(device) && l.contains("\"id_name\":\"" + pref("id") + "\"")));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Nova obra no acervo")
				.putExtra("image", "http://www.galeria.example/img/push-1.png");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 2);
		NotificationManager nm = (NotificationManager) App.APP.getSystemService(App.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Nova obra no acervo", shadowOf(n).getContentText());
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void startupOpensDatabaseFetchesCatalogueAndAccountAndSetsTracker() throws Exception {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		assertTrue(db.getPath().endsWith("SPOTART_ARTQUITETO4.db"));
		assertEquals(4, db.getVersion());
		Set<String> tables = new HashSet<>();
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
			while (c.moveToNext()) tables.add(c.getString(0));
		}
		// On failure the message lists the tables that were found.
		assertTrue(tables.toString(), tables.containsAll(Set.of("artistas", "lista", "listaObra", "obras", "obras_por_cor", "obras_por_tipo")));
		waitFor(() -> pref("json").contains("colors"));
		assertNotNull(App.APP.mTracker);

		App.APP.pref.addCommitPreferences("id", "1");
		// App.onCreate is run again by hand once id is stored, and only then is the account
		// fetched into json2, whose JSON carries a cpf field.
		App.APP.onCreate();
		waitFor(() -> pref("json2").contains("\"cpf\""));
	}
}
