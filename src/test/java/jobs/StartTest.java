/*
 * Robolectric tests of the splash routing and of logout. launch builds Splash and moves the main
 * looper's clock 1.5 s to check that nothing has started yet, then 0.6 s more, 2.1 s in all, so
 * the routing has run. A fresh install routes to Login and a stored nome to Main. Logging out
 * clears nome, so the next launch goes to Login again.
 */
package jobs;

import android.os.Looper;

import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import java.time.Duration;

import artistas.Artistas;
import login.Login;
import main.Main;
import main.Splash;
import mais.Mais;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start and routing, J17 logout. */
public class StartTest extends AppTest {

	private static Splash launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull("routed before 2 s", shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return splash;
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		// Back is pressed and the splash destroyed; even after the full 2.1 s no activity is
		// started.
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void freshInstallGoesToLogin() {
		next(launch(), Login.class);
	}

	@Test
	public void storedNameGoesToMainAndRefreshesArtists() {
		App.APP.pref.addCommitPreferences("nome", EMAIL);
		Splash splash = launch();
		assertTrue(Artistas.UPDATE);
		// UPDATE is static, so it is reset to keep it from reaching later tests.
		Artistas.UPDATE = false;
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutClearsNameAndNextLaunchGoesToLogin() {
		signIn(EMAIL, SENHA);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Mais mais = main.adapterPager.perfil;
		mais.INICIALIZE(5, "");
		click(mais, R.id.clickSair);
		ok();
		assertEquals("", pref("nome"));
		next(main, Login.class);
		next(launch(), Login.class);
	}
}
