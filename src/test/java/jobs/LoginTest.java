/*
 * Robolectric tests of the screens before sign-in: the login form with its checks, a server
 * refusal and the offline case, the contact mail, password recovery through Esqueceu, Token and
 * Senhas, and registration with image picks. Screens are chained with next, which checks and
 * launches each started activity. The recovery and registration tests end by signing in through
 * signIn, which fails on any error, so they prove the server accepted the result.
 */
package jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import java.io.ByteArrayInputStream;
import java.util.List;

import esqueceu.Esqueceu;
import login.Cadastro;
import login.Login;
import main.Main;
import model.DataArtistas;
import senhas.Senhas;
import token.Token;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 sign in, J3 contact, J4 password recovery, J5 registration. */
public class LoginTest extends AppTest {

	/**
	 * Returns right after tapping logar; callers wait for whatever the tap leads to.
	 */
	private static Login login(String email, String senha) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.email, email);
		type(login, R.id.senha, senha);
		click(login.getWindow().getDecorView(), R.id.logar);
		return login;
	}

	@Test
	public void signInStoresAccountArtistsAndBannersAndOpensMain() {
		Login login = login(EMAIL, SENHA);
		// peek leaves the intent in place for next to check and take.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, Main.class);
		// The nome preference holds the signed-in email.
		assertEquals(EMAIL, pref("nome"));
		assertTrue(pref("id").length() > 0);
		// Banners are stored as a JSON array of strings whose first entry starts with http.
		assertTrue(pref("banners").startsWith("[\"http"));
		assertTrue(new Select().from(DataArtistas.class).count() > 0);
		waitFor(() -> {
			// Only the last login line in the backend log counts; it must carry this URL and
			// email= followed by the address.
			String last = backendLog().stream().filter(l -> l.contains("/arquiteto-login")).reduce((a, b) -> b).get();
			return last.contains(" https://www.galeria.example/webservice-v2/arquiteto-login ") && last.contains("email=" + EMAIL);
		});
	}

	@Test
	public void emptyPasswordThenBadEmailMarkTheirFields() {
		Login login = login("not-an-email", "");
		// The password is checked first: with it empty, only that field is marked and the email is
		// not yet judged.
		assertNotNull(((EditText) login.findViewById(R.id.senha)).getError());
		assertNull(((EditText) login.findViewById(R.id.email)).getError());
		type(login, R.id.senha, SENHA);
		click(login.getWindow().getDecorView(), R.id.logar);
		assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
		// No dialog means no request went out for either bad form.
		assertNull(dialog());
	}

	@Test
	public void serverRefusalShowsItsMessage() {
		login(EMAIL, "errada");
		waitFor(() -> message(dialog()).contains("inválid"));
		// A refused sign-in leaves nome unstored.
		assertFalse(App.APP.pref.isValidationPreferences("nome"));
	}

	@Test
	public void noConnectionShowsToast() {
		ConnectivityManager cm = (ConnectivityManager) App.APP.getSystemService(App.CONNECTIVITY_SERVICE);
		// With no active network, the tap ends at the connectivity check and its toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(EMAIL, SENHA);
		assertEquals(App.APP.getString(R.string.semConexao), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactOpensEmailToContactAddress() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.contato);
		Intent mail = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:contato@servico.example"), mail.getData());
		assertEquals("Quero ser um artista", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Enviado via mobile", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void passwordRecoveryThroughTokenSetsNewPassword() throws Exception {
		String email = newAccount("antiga1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.loginEsqueceu);
		Esqueceu esqueceu = next(login, Esqueceu.class);
		type(esqueceu, R.id.email, email);
		click(esqueceu.getWindow().getDecorView(), R.id.logar);
		waitFor(() -> shadowOf(esqueceu).peekNextStartedActivity() != null);
		Token token = next(esqueceu, Token.class);

		// A wrong code gets the invalid-code dialog.
		type(token, R.id.email, "000000x");
		click(token.getWindow().getDecorView(), R.id.logar);
		waitFor(() -> message(dialog()).contains("inválido"));

		String code = null;
		// The code is taken from the last backend log line sent to this email, as the text after
		// token= up to the next space.
		for (String line : backendLog()) if (line.contains("to=" + email)) code = line.replaceAll(".*token=(\\S+).*", "$1");
		type(token, R.id.email, code);
		click(token.getWindow().getDecorView(), R.id.logar);
		waitFor(() -> shadowOf(token).peekNextStartedActivity() != null);
		Senhas senhas = next(token, Senhas.class);

		type(senhas, R.id.email, "nova123");
		type(senhas, R.id.email2, "nova124");
		click(senhas.getWindow().getDecorView(), R.id.logar);
		// Mismatched passwords mark the confirmation field.
		assertNotNull(((EditText) senhas.findViewById(R.id.email2)).getError());
		type(senhas, R.id.email2, "nova123");
		click(senhas.getWindow().getDecorView(), R.id.logar);
		waitFor(() -> shadowOf(senhas).peekNextStartedActivity() != null);
		next(senhas, Login.class);
		signIn(email, "nova123");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void registrationChecksFieldsPicksImagesAndCreatesAccount() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.cadastro);
		Cadastro cadastro = next(login, Cadastro.class);
		android.view.View root = cadastro.getWindow().getDecorView();

		String email = "cad" + System.nanoTime() + "@galeria.example";
		// Each row holds a name, email, password, confirmation and a fragment the dialog must
		// contain, and fields are judged in that order. So an empty name gives nome, email "x"
		// gives email, a blank in either password gives senha, and s against t gives Senhas
		// diferentes.
		String[][] steps = {
				{ "", "x", "s", "s", "nome" }, { "Ana", "x", "s", "s", "email" }, { "Ana", email, "", "s", "senha" },
				{ "Ana", email, "s", "", "senha" }, { "Ana", email, "s", "t", "Senhas diferentes" } };
		for (String[] s : steps) {
			type(cadastro, R.id.nome, s[0]);
			type(cadastro, R.id.email, s[1]);
			type(cadastro, R.id.senha, s[2]);
			type(cadastro, R.id.senhanova, s[3]);
			click(root, R.id.send);
			assertTrue(message(dialog()), message(dialog()).contains(s[4]));
		}

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The 2x2 PNG is registered under the URI that the gallery result will carry, so the app
		// can read it back.
		shadowOf(App.APP.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		click(root, R.id.cau);
		// The first choice of the image dialog starts an activity for result.
		shadowOf(dialog()).clickOnItem(0);
		idle();
		Intent pick = shadowOf(cadastro).getNextStartedActivityForResult().intent;
		// The picked URI is returned to that very request; the button label then gains alterar
		// once the image is taken.
		shadowOf(cadastro).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> ((Button) cadastro.findViewById(R.id.cau)).getText().toString().contains("alterar"));

		// The last step left the passwords different; matching them lets the form go through.
		type(cadastro, R.id.senha, "abc123");
		type(cadastro, R.id.senhanova, "abc123");
		click(root, R.id.send);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("sucesso"));
		signIn(email, "abc123");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contractPickLandsAfterTheScreenIsRecreated() {
		// The contract pick's result goes to a re-created instance: the request code is read from
		// the first one, and the new one must still take the image and relabel its button.
		ActivityController<Cadastro> c = Robolectric.buildActivity(Cadastro.class).setup();
		Uri picked = Uri.parse("content://media/external/images/media/8");
		shadowOf(App.APP.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		click(c.get().getWindow().getDecorView(), R.id.contrato);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		int code = shadowOf(c.get()).getNextStartedActivityForResult().requestCode;
		Cadastro again = c.recreate().get();
		shadowOf(again).callOnActivityResult(code, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> ((Button) again.findViewById(R.id.contrato)).getText().toString().contains("alterar"));
	}

	/** A 2x2 PNG, as a gallery would hand over. */
	static byte[] png() {
		// The bitmap is compressed as PNG, which is lossless, so the quality of 100 has no effect.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
