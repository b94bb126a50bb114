/*
 * Robolectric tests of client lists: adding a work to a list, creating, editing and deleting lists
 * from the lists tab of Main, and paging, sending and trimming a list's works. Each result is
 * checked on both sides: the server's lists are read back through direct posts, and the app's
 * local ActiveAndroid rows through Select queries. accountWithList sets up an account and a list
 * straight on the server, then has the app fetch the lists before any screen opens.
 */
package jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dorlabex.spotart_arquitetos.R;

import java.util.concurrent.atomic.AtomicBoolean;

import calridor.CalridorInterna;
import calridor.CalridorListaInterna;
import lista.Lista;
import lista.ListaAdd;
import lista.ListaCadastro;
import main.Main;
import model.DataLista;
import model.DataListaObra;
import model.DataObras;
import model.RequestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 add a work to a list, J12 client lists, J13 a list's works. */
public class ListaTest extends AppTest {

	/** A fresh account signed in, with one list of the given works; returns the list's id. */
	static int accountWithList(int... works) throws Exception {
		String email = newAccount("lista1");
		signIn(email, "lista1");
		// The list is made on the server first; its returned id keys both the server checks and
		// the local DataListaObra rows.
		int id = post("arquiteto-nova-indicacao", "id", pref("id"), "name", "Casa Azul", "email", "cliente@ex.example",
				"type", "1", "client_name", "Bia").getInt("id");
		for (int w : works) post("arquiteto-adicionar-indicacao", "indication_id", "" + id, "job_id", "" + w);
		AtomicBoolean done = new AtomicBoolean();
		// Having RequestApp fetch the lists lets the app take in the new list and its works before
		// any screen opens; an error aborts the setup.
		new RequestApp().lista(com.dorlabex.spotart_arquitetos.App.APP, new RequestApp.CALL() {
			public void onComplete() { done.set(true); }
			public void onErro(String m) { throw new AssertionError(m); }
		});
		waitFor(done::get);
		return id;
	}

	static JSONArray work(int page) throws Exception {
		return post("arquiteto-acervo", "page", "" + page).getJSONObject("data").getJSONArray("jobs");
	}

	/**
	 * Only idRoot is set; the add screens get this as the work in play.
	 */
	static DataObras obra(int id) {
		DataObras o = new DataObras();
		o.idRoot = id;
		return o;
	}

	static JSONObject serverList(int id) throws Exception {
		JSONArray lists = post("arquiteto-indicacoes", "id", pref("id")).getJSONObject("data").getJSONArray("indications");
		for (int i = 0; i < lists.length(); i++) if (lists.getJSONObject(i).getInt("id") == id) return lists.getJSONObject(i);
		// Returns null when no list has that id, which is how a deletion is checked.
		return null;
	}

	@Test
	public void tapAddsWorkOnServerAndLocally() throws Exception {
		int job = work(1).getJSONObject(0).getInt("id");
		int list = accountWithList();
		ListaAdd.MODEL_OBRA = obra(job);
		// recreate() rebuilds the screen once, so the rows must come back after a rotation.
		ListaAdd add = Robolectric.buildActivity(ListaAdd.class).setup().recreate().get();
		ListView rows = (ListView) add.findViewById(R.id.list);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("CASA AZUL", ((TextView) row.findViewById(R.id.titulo)).getText().toString());
		// A list made without works reads "0 OBRA".
		assertEquals("0 OBRA", ((TextView) row.findViewById(R.id.total)).getText().toString());
		row.findViewById(R.id.all).performClick();
		waitFor(() -> "Obra adicionada.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Exactly one local link for this list and work shows that the tap neither missed nor
		// doubled the row.
		assertEquals(1, new Select().from(DataListaObra.class).where("idLista = ?", list).and("idObra = ?", job).count());
		assertEquals(job, serverList(list).getJSONArray("jobs").getJSONObject(0).getInt("id"));
	}

	@Test
	public void withNoListsItOffersToCreateOne() throws Exception {
		signIn(newAccount("vazia1"), "vazia1");
		ListaAdd.MODEL_OBRA = obra(1);
		ListaAdd add = Robolectric.buildActivity(ListaAdd.class).setup().get();
		assertTrue(message(dialog()).startsWith("Você não tem nenhuma lista"));
		// Confirming the dialog leads to the form for a new list.
		ok();
		next(add, ListaCadastro.class);
	}

	@Test
	public void createEditAndDeleteListsOnServerAndLocally() throws Exception {
		signIn(newAccount("listas1"), "listas1");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.vp.setCurrentItem(2);
		idle();
		Lista lista = main.adapterPager.lista;
		ListView rows = (ListView) lista.findViewById(R.id.list);
		// A new account has no lists, so the prompt appears as soon as the tab shows.
		assertTrue(message(dialog()).startsWith("Você não tem nenhuma lista"));
		ok();

		ListaCadastro cadastro = next(main, ListaCadastro.class);
		type(cadastro, R.id.nome, "Escritório");
		type(cadastro, R.id.email, "");
		click(cadastro.getWindow().getDecorView(), R.id.send);
		// An empty email is refused on the form itself.
		assertEquals("Email invalido.", message(dialog()));
		type(cadastro, R.id.email, "dono@ex.example");
		type(cadastro, R.id.cliente, "Carlos");
		// comercial sets the list type that the server stores as 2.
		click(cadastro.getWindow().getDecorView(), R.id.comercial);
		click(cadastro.getWindow().getDecorView(), R.id.send);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// executeSingle is enough because the account holds only one list.
		DataLista local = new Select().from(DataLista.class).executeSingle();
		JSONObject server = serverList(local.idRoot);
		assertEquals("Escritório", server.getString("name"));
		assertEquals(2, server.getInt("type"));

		menu(rows, "Editar lista");
		ListaCadastro edit = next(main, ListaCadastro.class, true);
		assertEquals("Carlos", ((TextView) edit.findViewById(R.id.cliente)).getText().toString());
		type(edit, R.id.nome, "Escritório Centro");
		click(edit.getWindow().getDecorView(), R.id.send);
		waitFor(() -> "Informações editadas".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("Escritório Centro", serverList(local.idRoot).getString("name"));
		assertEquals("Escritório Centro", new Select().from(DataLista.class).<DataLista>executeSingle().name);

		menu(rows, "Apagar lista");
		ok();
		waitFor(() -> "Removido".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(serverList(local.idRoot));
		assertEquals(0, new Select().from(DataLista.class).count());
	}

	/**
	 * The row is built straight from the adapter, and the popup's listener is called with the item
	 * whose title matches; a title that matches nothing fires no action.
	 */
	private static void menu(ListView rows, String item) {
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < menu.getMenu().size(); i++)
			if (menu.getMenu().getItem(i).getTitle().equals(item)) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
		idle();
	}

	@Test
	public void listWorksAreSentAndRemovedFromGridAndDetail() throws Exception {
		// Twelve works: a full first page and two on the second.
		int[] ids = new int[12];
		// Pages hold ten works: i / 10 picks the page and i % 10 the place on it. So i = 0 to 9
		// read page 1, places 0 to 9, and i = 10 and 11 read page 2, places 0 and 1.
		for (int i = 0; i < 12; i++) ids[i] = work(1 + i / 10).getJSONObject(i % 10).getInt("id");
		int list = accountWithList(ids);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.vp.setCurrentItem(2);
		idle();
		ListView rows = (ListView) main.adapterPager.lista.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.all).performClick();
		CalridorListaInterna works = next(main, CalridorListaInterna.class, true);
		View root = works.getWindow().getDecorView();
		waitFor(() -> MainTest.count(root) == 10);
		// The grid shows its first page of ten; scrolling to its end after the load gate opens
		// fetches the second page.
		bottom((android.widget.AbsListView) works.findViewById(R.id.list));
		waitFor(() -> MainTest.count(root) > 10);
		java.util.Set<Integer> shown = new java.util.HashSet<>();
		for (int i = 0; i < MainTest.count(root); i++) shown.add(((DataObras) MainTest.works(root).getItem(i)).idRoot);
		assertEquals(12, MainTest.count(root));
		// Twelve distinct ids show that the second page was appended and not a repeat of the
		// first.
		assertEquals(12, shown.size());

		click(root, R.id.send);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Indicação enviada"));

		View cell = MainTest.works(root).getView(0, null, (ListView) null);
		DataObras first = (DataObras) MainTest.works(root).getItem(0);
		// Inside a list, each cell offers a delete button.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.delete).getVisibility());
		cell.findViewById(R.id.delete).performClick();
		ok();
		// After confirming, one work leaves the grid, the server list and the local links.
		waitFor(() -> MainTest.count(root) == 11);
		assertEquals(11, serverList(list).getJSONArray("jobs").length());
		assertEquals(0, new Select().from(DataListaObra.class).where("idObra = ?", first.idRoot).count());

		MainTest.works(root).getView(0, null, (ListView) null).findViewById(R.id.all).performClick();
		CalridorInterna detail = next(works, CalridorInterna.class, true);
		// Opened from a list, the detail screen's button offers removal, and using it drops the
		// list to ten works.
		assertEquals("Remover da lista -", ((Button) detail.findViewById(R.id.add)).getText().toString());
		click(detail.getWindow().getDecorView(), R.id.add);
		ok();
		waitFor(() -> MainTest.count(root) == 10);
		assertEquals(10, serverList(list).getJSONArray("jobs").length());
	}
}
