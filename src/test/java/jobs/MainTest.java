/*
 * Robolectric tests of the signed-in main screen. Each test signs in, builds a Main activity and
 * drives its five pager pages through taps, scrolls and pulls, then reads the adapters and views
 * those pages fill. Loaded data arrives later, so checks on it go through waitFor polls. The
 * filter choices live in static DataObras fields, and the @After hook puts them back to their
 * empty values so that one test's filter never reaches the next.
 */
package jobs;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.activeandroid.query.Delete;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import calridor.Calridor;
import calridor.CalridorInterna;
import calridor.CalridorListaInterna;
import calridor.Parede;
import filtros.Filtros;
import filtros.FiltrosPesquisa;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import main.Main;
import model.DataArtistas;
import model.DataObras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 main screen, J7 artists, J8 collection, J9 filters, J10 work detail and wall. */
public class MainTest extends AppTest {
	Main main;

	@Before
	public void open() {
		signIn(EMAIL, SENHA);
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@After
	public void clearFilters() {
		// -1 is the value that the filter screen's clear option leaves in the artist id; the price
		// bounds go back to 0.
		DataObras.SELECT_ARTISTAS_ID = DataObras.SELECT_TAMANHO_ID = DataObras.SELECT_FORMATO_ID = -1;
		DataObras.SELECT_TIPOS_ID = DataObras.SELECT_CORES_ID = -1;
		DataObras.VALOR_MIN = DataObras.VALOR_MAX = 0;
	}

	/**
	 * The grid wraps its adapter for its header and footer, so getAdapter gives a
	 * WrapperListAdapter, and the wrapped adapter holds the DataObras rows. Both helpers give null
	 * or 0 before the page has set any adapter, so waitFor conditions can poll from the moment the
	 * page opens.
	 */
	static Adapter works(View root) {
		ListAdapter a = ((GridViewWithHeaderAndFooter) root.findViewById(R.id.list)).getAdapter();
		return a == null ? null : ((WrapperListAdapter) a).getWrappedAdapter();
	}

	static int count(View root) {
		Adapter a = works(root);
		return a == null ? 0 : a.getCount();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, as the tabs' widths depend on it
	public void fivePagesFollowTheSelectedTab() {
		// The pager has five pages, and the fourth, at index 3, is EXTRATO. At start page 0 is
		// selected, so its label t1 has the dark colour.
		assertEquals(5, main.vp.getAdapter().getCount());
		assertEquals("EXTRATO", main.vp.getAdapter().getPageTitle(3));
		int escuro = App.APP.getResources().getColor(R.color.menuEscuro);
		assertEquals(escuro, ((TextView) main.findViewById(R.id.t1)).getCurrentTextColor());
		// A tap on each cell of the icon row opens its page; the strip's tab under it, which draws
		// the indicator, has the cell's bounds.
		android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		int[] cells = { R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c1 };
		for (int i = 0; i < 5; i++) {
			View cell = main.findViewById(cells[i]);
			// Cell i opens page (i + 1) % 5: c2 gives page 1, c3 page 2, c4 page 3 and c5 page 4.
			// c1 at i = 4 gives 5 % 5 = 0, so the loop ends back on the first page.
			int page = (i + 1) % 5;
			touch(cell, 0);
			assertEquals(page, main.vp.getCurrentItem());
			assertEquals(cell.getLeft(), tabs.getChildAt(page).getLeft());
			assertEquals(cell.getWidth(), tabs.getChildAt(page).getWidth());
		}
		// On the ACERVO page the title changes and the grid button shows, the selected label turns
		// dark and the old one light. The EXTRATO page, under c4, hides the button again.
		touch(main.findViewById(R.id.c2), 0);
		assertEquals("ACERVO", main.topo.titulo.getText().toString());
		assertEquals(View.VISIBLE, main.topo.gridBtn.getVisibility());
		assertEquals(escuro, ((TextView) main.findViewById(R.id.t2)).getCurrentTextColor());
		assertEquals(App.APP.getResources().getColor(R.color.menuClaro), ((TextView) main.findViewById(R.id.t1)).getCurrentTextColor());
		touch(main.findViewById(R.id.c4), 0);
		assertEquals(View.GONE, main.topo.gridBtn.getVisibility());
		// Back asks for confirmation; accepting sends the user home through an intent with the
		// HOME category.
		main.onBackPressed();
		assertEquals("Gostaria de sair do aplicativo?", message(dialog()));
		ok();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void artistsShowCountsRefreshAndOpenTheirWorks() {
		// The list has the banner as its header, so its adapter is a HeaderViewListAdapter. Child
		// 0 is the header and child 1 the first artist's row.
		ListView list = (ListView) main.adapterPager.artista.findViewById(R.id.list);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		int artists = rows.getWrappedAdapter().getCount();
		assertTrue(artists > 0);
		DataArtistas first = (DataArtistas) rows.getWrappedAdapter().getItem(0);
		View row = list.getChildAt(1), banner = main.adapterPager.artista.findViewById(R.id.capa);
		// Rows as high as their layout, the count beneath the name, the header uncovering the banner.
		assertEquals(Math.round(140 * App.APP.getResources().getDisplayMetrics().density), row.getHeight());
		TextView name = (TextView) row.findViewById(R.id.txtTitulo), total = (TextView) row.findViewById(R.id.txtTotal);
		assertTrue(name.getBottom() <= total.getTop() && total.getBottom() <= ((View) total.getParent()).getHeight());
		assertTrue(banner.getHeight() > 0);
		assertEquals(banner.getHeight(), list.getChildAt(0).getHeight());
		assertEquals(first.name, name.getText().toString());
		// The total reads the artist's count_jobs and then " OBRA", so 3 gives a label starting "3
		// OBRA"; startsWith also lets a plural through.
		assertTrue(total.getText().toString().startsWith(first.count_jobs + " OBRA"));

		// At the top a pull refreshes: the layout shows its spinner, then calls the listener.
		android.support.v4.widget.SwipeRefreshLayout load = (android.support.v4.widget.SwipeRefreshLayout) main.adapterPager.artista.findViewById(R.id.load);
		touch(list, 700);
		assertTrue(load.isRefreshing());
		// With every artist row deleted from the table, the list can only get back its former size
		// by loading the artists again.
		new Delete().from(DataArtistas.class).execute();
		main.adapterPager.artista.onRefresh();
		waitFor(() -> rows.getWrappedAdapter().getCount() == artists);
		// Once scrolled away from the top, the layout is disabled, so a pull there cannot start a
		// refresh.
		touch(list, -600);
		assertFalse(load.isEnabled());
		row = rows.getView(1, null, list);

		// Tapping the row opens that artist's works: every loaded work must carry the artist's
		// name, and the title is the name in capitals.
		row.findViewById(R.id.all).performClick();
		CalridorListaInterna works = next(main, CalridorListaInterna.class);
		View root = works.getWindow().getDecorView();
		waitFor(() -> count(root) > 0);
		for (int i = 0; i < count(root); i++) assertEquals(first.name, ((DataObras) works(root).getItem(i)).artist_name);
		assertEquals(first.name.toUpperCase(), ((TextView) works.findViewById(R.id.titulo)).getText().toString());
	}

	@Test
	public void collectionPagesRefreshesAndTogglesGrid() {
		Calridor acervo = main.adapterPager.acervo;
		// Pages hold 10 works. The first load gives 10, each scroll to the bottom asks for the
		// next page, and the third page brings only 8, for 28.
		waitFor(() -> count(acervo) == 10);
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) acervo.findViewById(R.id.list);
		bottom(grid);
		waitFor(() -> count(acervo) == 20);
		bottom(grid);
		waitFor(() -> count(acervo) == 28);
		// Page 4 comes back empty; the next scroll only says that all is loaded.
		waitFor(() -> { bottom(grid); return "Acervo carregado".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); });

		// The grid button switches to a one-column list and shows the grid icon, the way back.
		// Idling the main looper 100 ms runs the work the switch posted.
		main.topo.gridBtn.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(1, grid.getNumColumns());
		assertEquals(R.drawable.icon_grid, shadowOf(((ImageView) main.topo.gridImage).getDrawable()).getCreatedFromResId());
		// This cell is drawn in list mode and kept, to be handed back as a recycled view once two
		// columns return.
		View cell = works(acervo).getView(0, null, grid);
		main.topo.gridBtn.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(2, grid.getNumColumns());
		// A row drawn in list mode takes the grid's image size back.
		int height = works(acervo).getView(0, null, grid).findViewById(R.id.image).getLayoutParams().height;
		assertEquals(height, works(acervo).getView(0, cell, grid).findViewById(R.id.image).getLayoutParams().height);

		android.support.v4.widget.SwipeRefreshLayout load = (android.support.v4.widget.SwipeRefreshLayout) acervo.findViewById(R.id.load);
		// A pull after the last page shows the spinner, then reloads page 1 and stops it.
		load.setRefreshing(true);
		acervo.onRefresh();
		waitFor(() -> !load.isRefreshing());
		// The refresh reloads only page 1, so the count drops from 28 back to 10.
		assertEquals(10, count(acervo));
	}

	@Test
	public void filtersPickFromCatalogueAndReloadWithFilter() {
		waitFor(() -> pref("json").length() > 0 && count(main.adapterPager.acervo) > 0);
		main.adapterPager.acervo.findViewById(R.id.filtro).performClick();
		Filtros filtros = next(main, Filtros.class, true);
		View root = filtros.getWindow().getDecorView();

		click(root, R.id.artistas);
		waitFor(() -> shadowOf(filtros).peekNextStartedActivity() != null);
		FiltrosPesquisa pesquisa = next(filtros, FiltrosPesquisa.class, true);
		ListView list = (ListView) pesquisa.findViewById(R.id.list);
		assertEquals("todos", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.titulo)).getText().toString());
		View artist = list.getAdapter().getView(1, null, list);
		String name = ((TextView) artist.findViewById(R.id.titulo)).getText().toString();
		artist.findViewById(R.id.all).performClick();
		assertEquals("ARTISTA (" + name + ")", ((TextView) filtros.findViewById(R.id.artistas)).getText().toString());

		click(root, R.id.filtros_tamanhos_mini);
		assertEquals(2, DataObras.SELECT_TAMANHO_ID);
		assertEquals(App.APP.getResources().getColor(R.color.verde), ((TextView) filtros.findViewById(R.id.filtros_tamanhos_mini_txt)).getCurrentTextColor());
		click(root, R.id.filtros_tamanhos_todos);

		main.topo.gridBtn.performClick();
		click(root, R.id.aplicar);
		Calridor acervo = main.adapterPager.acervo;
		// Waits until the first row belongs to the chosen artist, since the unfiltered rows may
		// still be shown right after applying.
		waitFor(() -> count(acervo) > 0 && ((DataObras) works(acervo).getItem(0)).artist_name.equals(name));
		// Applied in list mode, the next tap goes back to the grid.
		main.topo.gridBtn.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(2, ((GridViewWithHeaderAndFooter) acervo.findViewById(R.id.list)).getNumColumns());
		for (int i = 0; i < count(acervo); i++) assertEquals(name, ((DataObras) works(acervo).getItem(i)).artist_name);

		Filtros again = Robolectric.buildActivity(Filtros.class).setup().get();
		click(again.getWindow().getDecorView(), R.id.limpar);
		android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		assertEquals(-1, DataObras.SELECT_ARTISTAS_ID);
		assertEquals("ARTISTA (TODOS)", ((TextView) again.findViewById(R.id.artistas)).getText().toString());
	}

	@Test
	public void detailShowsFieldsHidesEmptyOnesAndOpensWall() {
		Calridor acervo = main.adapterPager.acervo;
		waitFor(() -> count(acervo) > 0);
		DataObras obra = (DataObras) works(acervo).getItem(0);
		// The adapter's own item is blanked before the tap, so the detail receives an empty
		// characteristic and must hide both its value and its title while keeping the type.
		obra.features_name = "";
		View cell = works(acervo).getView(0, null, (GridViewWithHeaderAndFooter) acervo.findViewById(R.id.list));
		cell.findViewById(R.id.all).performClick();
		CalridorInterna detail = next(main, CalridorInterna.class);
		assertEquals(obra.name.toUpperCase(), ((TextView) detail.findViewById(R.id.titulo)).getText().toString());
		assertEquals(obra.artist_name.toUpperCase(), ((TextView) detail.findViewById(R.id.artista)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.característica).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.característicaT).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tipo).getVisibility());

		// The wall view repeats the title in capitals; its image arrives later, hence the wait for
		// a drawable.
		click(detail.getWindow().getDecorView(), R.id.parede);
		Parede parede = next(detail, Parede.class);
		assertEquals(obra.name.toUpperCase(), ((TextView) parede.findViewById(R.id.titulo)).getText().toString());
		ImageView image = (ImageView) parede.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
	}
}
