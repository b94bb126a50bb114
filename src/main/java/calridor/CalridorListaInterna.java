/*
 * Shows the works for one artist or list in a grid with header and footer. Pages are loaded
 * through RequestApp, and the matching rows are then read from the local obras table. onCreate
 * reads the Intent extras, wires the buttons and calls initModel. Each completed request runs
 * initSQL, which queries the ids RequestApp collected and either builds a new adapter for page 1
 * or refills the existing one. Scrolling to the bottom requests the next page, gated by isBaixo,
 * which is raised 500 ms after each load.
 */
package calridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;

import model.DataLista;
import model.DataListaObra;
import model.DataObras;
import model.RequestApp;

import org.json.JSONObject;

public class CalridorListaInterna extends Activity implements AbsListView.OnScrollListener {

	public static CalridorListaInterna INSTANCE;
	RequestApp request = new RequestApp();
	/**
	 * Holds the last query built by initSQL; onDestroy resets it.
	 */
	public static String SQL = "";
	ProgressBar loadBaixo;
	/**
	 * Must be set before onDelete or onSendIndicacao runs, since both read its idRoot.
	 */
	public static DataLista DATA_LISTA;
	// UI
	GridViewWithHeaderAndFooter list;
	AQuery aq;
	// Dados
	List<DataObras> dados;
	CalridorAdaper adapter;
	/**
	 * Page number sent to RequestApp.artista, starting at 1; page 1 makes initSQL build a fresh
	 * adapter.
	 */
	int currentPage = 1;
	/**
	 * Gate for bottom-of-grid paging. It stays false until 500 ms after a page has loaded and is
	 * cleared as soon as the next page is requested, so repeated onScroll calls cannot queue
	 * several pages.
	 */
	public boolean isBaixo = false;

	/**
	 * Clears the statics so a closed screen is not reached through INSTANCE and the next one
	 * starts with no SQL or list; a re-creation (rotation) keeps them.
	 */
	@Override
	protected void onDestroy() {
		if (!isChangingConfigurations()) {
			INSTANCE = null;
			SQL = "";
			DATA_LISTA = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calridor_lista_interna);
		// STATE
		aq = new AQuery(this);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		// Carregar Ui
		aq.id(R.id.titulo).text(getIntent().getExtras().getString("title").toUpperCase());
	
		list = (GridViewWithHeaderAndFooter) findViewById(R.id.list);
		list.addHeaderView(getLayoutInflater().inflate(R.layout.calridor_grid_topo, null));
		View footer = View.inflate(this, R.layout.calridor_grid_baixo, null);
		loadBaixo = (ProgressBar) footer.findViewById(R.id.loadBaixo);
		// Without isList the footer spinner is hidden from the start.
		if (!getIntent().getExtras().getBoolean("isList")) {
			loadBaixo.setVisibility(View.GONE);
		}
		list.addFooterView(footer);
		list.setOnScrollListener(this);
		if (getIntent().getExtras().getBoolean("isDelete")) {
			aq.id(R.id.send).visibility(View.VISIBLE);
		}
		addFonts();
		eventsGrid();
		// LOAD
		INSTANCE = this;
		initModel();
	}

	private void addFonts() {
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.titulo).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.send).getView(), Typeface.NORMAL);
	}

	public void eventsGrid() {
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendIndicacao();
			}
		});
		findViewById(R.id.gridBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Alterna entre grade (2 colunas) e lista (1 coluna)
				if (adapter.isGrid) {
					list.setNumColumns(1);
					adapter.notifyDataSetChanged();
					adapter.isGrid = false;
					((ImageView) findViewById(R.id.gridImage)).setImageResource(R.drawable.icon_grid);
				} else {
					list.setNumColumns(2);
					adapter.notifyDataSetChanged();
					adapter.isGrid = true;
					((ImageView) findViewById(R.id.gridImage)).setImageResource(R.drawable.icon_list);
				}
			}
		});
	}

	public void onDelete(final DataObras data) {

		final ProgressDialog dialog = ProgressDialog.show(this, "Galeria", "Buscando informações.", true);
		dialog.show();
		AQuery aq = new AQuery(this);
		Map<String, Object> params = new HashMap<String, Object>();

		// Sends the list id from DATA_LISTA and the work's idRoot.
		params.put("indication_id", DATA_LISTA.idRoot);
		params.put("job_id", data.idRoot);

		aq.ajax("http://www.galeria.example/webservice/arquiteto-remover-indicacao", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dialog.dismiss();
				try {
					// On success the work is removed from the grid, from the obras table and from
					// its DataListaObra link row, then the list screen in Main's pager is
					// refreshed through onComplete.
					if (json.getBoolean("status")) {
						Toast.makeText(CalridorListaInterna.this, "Exluida.", Toast.LENGTH_SHORT).show();
						adapter.remove(data);
						adapter.notifyDataSetChanged();
						data.delete();
						// Deletar obra da lista interna
						DataListaObra db = new Select().from(DataListaObra.class).where("idLista = ?", DATA_LISTA.idRoot).and("idObra = ?", data.idRoot).executeSingle();
						db.delete();
						Main.INSTANCE.adapterPager.lista.onComplete();
					} else {
						Toast.makeText(CalridorListaInterna.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A null json from a failed request, or a missing key, lands here and shows a
					// generic message.
					Toast.makeText(getApplicationContext(), "Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onSendIndicacao() {

		final ProgressDialog dialog = ProgressDialog.show(this, "Galeria", "Buscando informações.", true);
		dialog.show();
		AQuery aq = new AQuery(this);
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", DATA_LISTA.idRoot);

		aq.ajax("http://www.galeria.example/webservice/arquiteto-enviar-indicacao", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dialog.dismiss();
				try {
					// Unlike onDelete, this endpoint's status and message are read from a nested
					// return object.
					if (json.getJSONObject("return").getBoolean("status")) {
						Toast.makeText(CalridorListaInterna.this, "Indicação enviada com sucesso.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CalridorListaInterna.this, json.getJSONObject("return").getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// True when the last adapter item is visible and its bottom edge lies inside the grid;
			// any exception here, such as an empty grid, is ignored.
			if (list.getLastVisiblePosition() == list.getAdapter().getCount() - 1 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight()) {
				if (isBaixo) {
					// The page is advanced before initModel so the request uses the new number.
					// isBaixo then stays false until the completion handler raises it again.
					currentPage++;
					initModel();
					isBaixo = false;
				}
			}
		} catch (Exception e) {

		}
	}

	// Evento de refrescar
	public void onRefresh() {
		// Restarting at page 1 makes initSQL replace the adapter.
		currentPage = 1;
		initModel();
	}

	public void initModel() {
		try {
			// When request.isBaixo is false no request is made: a toast is shown and the footer
			// spinner is hidden.
			if (!request.isBaixo) {
				Toast.makeText(this, "Obras carregadas", Toast.LENGTH_SHORT).show();
				loadBaixo.setVisibility(View.GONE);
			} else {
				request.artista(this, currentPage, getIntent().getExtras().getInt("id"), getIntent().getExtras().getBoolean("isList"), new RequestApp.CALL() {
					@Override
					public void onErro(String value) {
						Log.e("ERRO", value);
					}

					@Override
					public void onComplete() {
						// initSQL touches views, so it is posted to the main thread through
						// Main.INSTANCE.
						Main.INSTANCE.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initSQL();
								// isBaixo is raised only 500 ms after the rows are loaded, so
								// scroll paging resumes after that delay.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										isBaixo = true;
									}
								}, 500);
							}
						});
					}
				});
			}
		} catch (Exception e) {

		}
	}

	public void initSQL() {

		// Re-checked after each completed request; when false nothing is queried and isBaixo is
		// cleared, which stops further paging.
		if (!request.isBaixo) {
			loadBaixo.setVisibility(View.GONE);
			Toast.makeText(this, "Acervo carregado", Toast.LENGTH_SHORT).show();
			isBaixo = false;
		} else {
			// listaIds ends with a comma that the fixed literal closes, so the IN list is never
			// empty. Example: if String.valueOf(request.lista) is "12, 7", the query ends
			// IN(12,7,2345678).
			SQL = "SELECT * FROM obras WHERE idRoot IN(" + listaIds(String.valueOf(request.lista)) + "2345678)";
			Cursor c = ActiveAndroid.getDatabase().rawQuery(SQL, null);
			dados = SQLiteUtils.processCursor(DataObras.class, c);
			c.close();

			// Page 1 builds a new adapter, replacing earlier rows after a refresh; later pages
			// refill it with every page loaded so far.
			if (currentPage == 1) {
				adapter = new CalridorAdaper(this, 0, dados);
				adapter.isArtista = getIntent().getExtras().getBoolean("isArtista");
				adapter.isDelete = getIntent().getExtras().getBoolean("isDelete");
				aq.id(R.id.list).adapter(adapter);
				adapter.main = this;
			} else {
				adapter.clear();
				adapter.addAll(dados);
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Turns a comma-separated id string into SQL list items, each followed by a comma. Items that
	 * are blank after trimming are skipped. Whole numbers, optionally negative, go in as they are,
	 * and anything else is quoted with sqlEscapeString. Example: "12, -3,,ab" gives "12,-3,'ab',",
	 * and an empty input gives an empty string.
	 */
	private static String listaIds(String lista) {
		StringBuilder ids = new StringBuilder();
		for (String id : lista.split(",")) {
			String valor = id.trim();
			if (valor.length() == 0) {
				continue;
			}
			ids.append(valor.matches("-?\\d+") ? valor : DatabaseUtils.sqlEscapeString(valor)).append(",");
		}
		return ids.toString();
	}

}
