/*
 * Robolectric tests of the account screens: the statement tab of Main with its detail screen, and
 * the personal and bank data screens opened from the profile tab. Each test signs in with the
 * shared helpers, drives views by id and waits on the main looper for the app's replies. It then
 * checks the screen, the stored preferences and the backend, which it queries through direct
 * posts.
 */
package jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import banco.Banco;
import extrato.Extrato;
import extrato.ExtratoInterna;
import main.Main;
import mais.Mais;
import pessoais.Pessoais;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 statement, J15 personal data, J16 bank data. */
public class ContaTest extends AppTest {

	/** A fresh account signed in, and its data (json2) that the sign-in fetches. */
	static String account(String senha) throws Exception {
		// Each caller gets a new account, so saved changes never touch the shared EMAIL account
		// that other tests sign in with.
		String email = newAccount(senha);
		signIn(email, senha);
		// signIn ends on its own callback, so this also waits until the stored json2 names this
		// account before any screen reads it.
		waitFor(() -> pref("json2").contains(email));
		return email;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void statementShowsTotalsRowsAndOpensARowsWorks() throws Exception {
		signIn(EMAIL, SENHA);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Page index 3 is the statement, which the pager adapter holds as extrato.
		main.vp.setCurrentItem(3);
		idle();
		Extrato extrato = main.adapterPager.extrato;
		LinearLayout aReceber = (LinearLayout) extrato.findViewById(R.id.container1);
		LinearLayout recebidos = (LinearLayout) extrato.findViewById(R.id.container2);
		waitFor(() -> aReceber.getChildCount() > 0);
		// The expected counts and totals come from the server's own statement for the signed-in
		// id.
		JSONObject data = post("arquiteto-extrato", "id", pref("id")).getJSONObject("data");
		assertEquals(data.getJSONArray("not_paid").length(), aReceber.getChildCount());
		assertEquals(data.getJSONArray("paid").length(), recebidos.getChildCount());
		assertEquals("R$ " + data.getString("total_not_paid_string"), ((TextView) extrato.findViewById(R.id.total1)).getText().toString());

		// Blanking the cached list to an empty JSON array and reloading proves that initModel
		// writes it back; a length above 2 means more than "[]" was stored.
		App.APP.pref.addCommitPreferences("naoRecebidos", "[]");
		extrato.initModel();
		waitFor(() -> pref("naoRecebidos").length() > 2);

		JSONObject row = data.getJSONArray("not_paid").getJSONObject(0);
		JSONArray jobs = row.getJSONArray("jobs");
		View first = aReceber.getChildAt(0);
		String title = ((TextView) first.findViewById(R.id.titulo)).getText().toString();
		// With several jobs the title is "+", the count of the other jobs and the part of the name
		// before the first comma: three jobs on "Ana, Bia, Cris" give "+2 Ana". A single job shows
		// the full name.
		assertEquals(jobs.length() > 1 ? "+" + (jobs.length() - 1) + " " + row.getString("name").split(",")[0] : row.getString("name"), title);
		first.performClick();
		// rotated re-creates the detail screen once, so its rows and total must survive a
		// rotation.
		ExtratoInterna interna = next(main, ExtratoInterna.class, true);
		LinearLayout items = (LinearLayout) interna.findViewById(R.id.container1);
		assertEquals(jobs.length(), items.getChildCount());
		assertEquals("R$ " + jobs.getJSONObject(0).getString("value"), ((TextView) items.getChildAt(0).findViewById(R.id.valor)).getText().toString());
		assertEquals("R$ " + row.getString("value_string"), text(interna, R.id.total1));
	}

	@Test
	public void personalDataLoadsAndSavesWithNewPassword() throws Exception {
		String email = account("pes123");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Mais mais = main.adapterPager.perfil;
		mais.INICIALIZE(5, "");
		click(mais, R.id.clickPessoal);
		Pessoais pessoais = next(main, Pessoais.class);
		assertEquals("Nova Arquiteta", text(pessoais, R.id.nome));
		assertEquals(email, text(pessoais, R.id.email));

		type(pessoais, R.id.nome, "Ana Souza");
		type(pessoais, R.id.senha, "pes456");
		type(pessoais, R.id.senhanova, "pes457");
		click(pessoais.getWindow().getDecorView(), R.id.send);
		// Different new and confirmation passwords stop at a dialog before any request is made.
		assertEquals("Senhas diferentes.", message(dialog()));
		type(pessoais, R.id.senhanova, "pes456");
		click(pessoais.getWindow().getDecorView(), R.id.send);
		waitFor(() -> "Informações salvas".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(pref("json2").contains("Ana Souza"));
		// The stored password follows the change, so later sign-ins use the new one.
		assertEquals("pes456", pref("senha"));
		waitFor(() -> backendLog().stream().anyMatch(l -> l.contains(" https://www.gallery-host.example/webservice/arquiteto-dados-pessoais ") && l.contains(email)));
		assertEquals("Ana Souza", post("arquiteto-dados", "id", pref("id")).getJSONObject("data").getString("name"));
		// signIn fails the test on onErro, so this proves the server took the new password.
		signIn(email, "pes456");
	}

	@Test
	public void bankDataLoadsMasksCpfAndSaves() throws Exception {
		account("ban123");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Mais mais = main.adapterPager.perfil;
		mais.INICIALIZE(5, "");
		click(mais, R.id.clickBanco);
		Banco banco = next(main, Banco.class);
		View root = banco.getWindow().getDecorView();

		click(root, R.id.tipo);
		// Item 1 of the account type list is the savings choice.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Poupança", text(banco, R.id.tipo));
		EditText cpf = (EditText) banco.findViewById(R.id.cpf);
		cpf.setText("52998224725");
		// Typing the raw digits yields the formatted CPF through the field's mask.
		assertEquals("529.982.247-25", cpf.getText().toString());
		type(banco, R.id.banco, "Banco do Brasil");
		type(banco, R.id.agencia, "1234");
		type(banco, R.id.conta, "98765-0");
		click(root, R.id.send);
		waitFor(() -> "Informações salvas".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		JSONObject server = post("arquiteto-dados", "id", pref("id")).getJSONObject("data");
		assertEquals("529.982.247-25", server.getString("cpf"));
		assertEquals("Poupança", server.getString("account_type"));
		assertEquals("98765-0", new JSONObject(pref("json2")).getJSONObject("data").getString("account_number"));

		// Opened afresh, with no intent, the screen still shows the saved bank name.
		Banco again = Robolectric.buildActivity(Banco.class).setup().get();
		assertEquals("Banco do Brasil", text(again, R.id.banco));
	}
}
