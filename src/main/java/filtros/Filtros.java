/*
 * Filter screen for artwork searches. It loads a cached JSON from preferences, builds the format,
 * size and price grids over its layout, and labels the artist, type and color choices from the
 * static fields of DataObras. Tapping artist, type or color parses the matching array in a
 * background task, passes the list and a selection callback to FiltrosPesquisa through its static
 * fields, and opens that screen. Every choice is written straight into DataObras statics, so picks
 * persist between openings. Limpar resets them and the grids; Aplicar calls the static CALL with
 * null and closes the screen.
 */
package filtros;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;
import rallarel.PopMenuUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.DataFiltroPesquisa;
import model.DataObras;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filtros extends Activity {

	FiltrosGridTamanhos filtroTamanhos;
	FiltrosGridFormato filtroFormatos;
	FiltrosGridPreco filtroPreco;
	/**
	 * Cached payload from the "json" preference. It stays null if parsing fails, and each picker
	 * task then throws and is cancelled.
	 */
	JSONObject json;
	AQuery aq;


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A parse failure is only logged and the screen still opens; the three grids do not
			// read this object.
			json = new JSONObject(App.APP.pref.getStringPreferences("json"));
		} catch (Exception e) {
			Log.e("ERRO FILTROS",e.getMessage());
		}
		// The layout must be set before AQuery and the grids are built, because their constructors
		// look up views by id and attach click listeners at once.
		setContentView(R.layout.filtros);
		aq = new AQuery(this);
		filtroTamanhos = new FiltrosGridTamanhos(aq);
		filtroFormatos = new FiltrosGridFormato(aq);
		filtroPreco = new FiltrosGridPreco(aq);
		initEvents();
		addFonts();


		// AQuery's clicked binds each view to the named method by reflection, so these methods
		// must stay public, take no arguments and keep these names.
		aq.id(R.id.artistas).clicked(this,"onClickArtistas");
		aq.id(R.id.tipo).clicked(this,"onClickTipo");
		aq.id(R.id.cor).clicked(this,"onClickCor");
		initChange();
	}


	/**
	 * Labels are rebuilt from DataObras, so reopening the screen shows the picks made earlier.
	 */
	private void initChange() {
		aq.id(R.id.artistas).text("ARTISTA ("+DataObras.SELECT_ARTISTAS +")");
		aq.id(R.id.tipo).text("TIPOS DE OBRA ("+DataObras.SELECT_TIPOS +")");
		aq.id(R.id.cor).text("COR ("+DataObras.SELECT_CORES +")");


	}

	/**
	 * Parsing runs off the main thread and onPostExecute starts the activity on the main thread.
	 * Each tap overwrites FiltrosPesquisa.MODEL and CALL, so the last picker opened owns them.
	 */
	public void onClickArtistas() {
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... voids) {
				try {
					// This fills the static MODEL and CALL that FiltrosPesquisa reads. If this step
					// fails, the task is cancelled and onPostExecute does not open that screen.
					JSONArray array = json.getJSONObject("data").getJSONArray("artists");
					Type listType = new TypeToken<List<DataFiltroPesquisa>>() {
					}.getType();
					List<DataFiltroPesquisa> dados = new Gson().fromJson(array.toString(), listType);

					FiltrosPesquisa.MODEL = dados;
					FiltrosPesquisa.CALL = new FiltrosPesquisa.Call() {
						@Override
						public void onSelect(DataFiltroPesquisa value) {
							// The chosen artist's id and name are stored in DataObras, and the
							// name also replaces the label at once.
							DataObras.SELECT_ARTISTAS_ID = value.getId();
							DataObras.SELECT_ARTISTAS = value.getName();
							aq.id(R.id.artistas).text("ARTISTA ("+ value.getName() +")");
						}
					};

					Thread.sleep(0);
				} catch (Exception e) {
					cancel(false);
				}
				return null;
			}

			protected void onPostExecute(Void aVoid) {
				try {
					Intent i = new Intent(Filtros.this,FiltrosPesquisa.class);
					i.putExtra("title","ARTISTAS");
					startActivity(i);
				} catch (Exception e) {
				}
			}
		}.execute();
	}


	/**
	 * Same flow as onClickArtistas, but it reads the "types" array and stores the type id and
	 * name.
	 */
	public void onClickTipo() {
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... voids) {
				try {
					JSONArray array = json.getJSONObject("data").getJSONArray("types");
					Type listType = new TypeToken<List<DataFiltroPesquisa>>() {
					}.getType();
					List<DataFiltroPesquisa> dados = new Gson().fromJson(array.toString(), listType);
					// The first type is dropped. An empty array throws here, so the picker does not
					// open.
					dados.remove(0);
					FiltrosPesquisa.MODEL = dados;
					FiltrosPesquisa.CALL = new FiltrosPesquisa.Call() {
						@Override
						public void onSelect(DataFiltroPesquisa value) {
							DataObras.SELECT_TIPOS_ID = value.getId();
							aq.id(R.id.tipo).text("TIPO DE OBRA ("+ value.getName() +")");
							DataObras.SELECT_TIPOS = value.getName();
						}
					};
					Thread.sleep(0);
				} catch (Exception e) {
					cancel(false);
				}
				return null;
			}

			protected void onPostExecute(Void aVoid) {
				try {
					Intent i = new Intent(Filtros.this,FiltrosPesquisa.class);
					i.putExtra("title","TIPO DE OBRA");
					startActivity(i);

				} catch (Exception e) {
				}
			}
		}.execute();
	}



	/**
	 * Same flow again for the "colors" array, storing the color id and name.
	 */
	public void onClickCor() {
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... voids) {
				try {
					JSONArray array = json.getJSONObject("data").getJSONArray("colors");
					Type listType = new TypeToken<List<DataFiltroPesquisa>>() {
					}.getType();
					List<DataFiltroPesquisa> dados = new Gson().fromJson(array.toString(), listType);
					// As with types, the first color is dropped, and an empty array keeps the
					// picker shut.
					dados.remove(0);

					FiltrosPesquisa.MODEL = dados;
					FiltrosPesquisa.CALL = new FiltrosPesquisa.Call() {
						@Override
						public void onSelect(DataFiltroPesquisa value) {
							DataObras.SELECT_CORES_ID = value.getId();
							DataObras.SELECT_CORES = value.getName();
							aq.id(R.id.cor).text("COR ("+ value.getName() +")");
						}
					};

					Thread.sleep(0);
				} catch (Exception e) {
					cancel(false);
				}
				return null;
			}

			protected void onPostExecute(Void aVoid) {
				try {
					Intent i = new Intent(Filtros.this,FiltrosPesquisa.class);
					i.putExtra("title","COR");
					startActivity(i);

				} catch (Exception e) {
				}
			}
		}.execute();
	}

	/**
	 * Applies gr.otf through the Fonts helper to the title, the filter labels, t1, t2, t3 and the
	 * apply button. Each cast assumes the view with that id is a TextView or a Button.
	 */
	private void addFonts() {
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.titulo).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.artista).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.cor).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.tipo).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.t1).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.t2).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.t3).getView(), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (Button) aq.id(R.id.aplicar).getView(), Typeface.NORMAL);

	}

	/**
	 * Wires the back view v, the apply button and the clear button. The grid fields must already
	 * exist, because the clear action calls their onSelet.
	 */
	private void initEvents() {
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.aplicar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSend();
			}
		});

		findViewById(R.id.limpar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear button opens a one-entry popup menu, and the reset runs only when that
				// entry is tapped.
				List<String> list = new ArrayList<>();
				list.add("Limpar");
				PopMenuUtils
						.INICIALIZE(v.getContext(), findViewById(R.id.limpar), list, new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {

										DataObras.SELECT_TAMANHOS = "";
										DataObras.SELECT_FORMATOS = "";
										DataObras.SELECT_CORES = "TODAS";
										DataObras.SELECT_PRECOS = "";
										DataObras.SELECT_TIPOS = "TODOS";
										DataObras.SELECT_TEMAS = "";
										DataObras.SELECT_PRECO_SELECT = "";
										DataObras.SELECT_TIPOS_ID = -1;
										DataObras.SELECT_CORES_ID = -1;
										DataObras.SELECT_PRECO_VALOR = -1;

										DataObras.POSITION_SELECT_FORMATO = 0;
										DataObras.POSITION_SELECT_TAMANHO = 0;
										DataObras.POSITION_SELECT_PRECO = 0;
										DataObras.VALOR_MAX = 0;
										DataObras.VALOR_MIN = 0;

										DataObras.SELECT_ARTISTAS = "TODOS";
										DataObras.SELECT_ARTISTAS_ID = -1;


										aq.id(R.id.artistas).text("ARTISTA ("+ DataObras.SELECT_ARTISTAS +")");
										aq.id(R.id.tipo).text("TIPOS DE OBRA ("+ DataObras.SELECT_TIPOS +")");
										aq.id(R.id.cor).text("COR ("+ DataObras.SELECT_CORES +")");

										// Position 0 repaints each grid with its first cell
										// highlighted. For the price grid, position 0 also zeroes
										// VALOR_MAX and VALOR_MIN again.
										filtroFormatos.onSelet(-1, 0);
										filtroPreco.onSelet("", 0);
										filtroTamanhos.onSelet(-1, 0);

									// Returns false, so the click is reported as not consumed.
									return false;
							}
						});
			}
		});
	}

	public void onClickSend() {
		// The test is true only when every filter holds its cleared value: ids -1, both bounds 0
		// and an empty price condition. Either way, CALL receives null and the screen then closes.
		if (DataObras.SELECT_TIPOS_ID == -1 && DataObras.SELECT_CORES_ID == -1 && DataObras.SELECT_TAMANHO_ID == -1 && DataObras.SELECT_ARTISTAS_ID == -1 && DataObras.SELECT_FORMATO_ID == -1 && DataObras.VALOR_MAX == 0 && DataObras.VALOR_MIN == 0 && "".equals(DataObras.SELECT_PRECO_SELECT)) {
			CALL.onSelect(null);
			onBackPressed();
		} else {
			CALL.onSelect(null);
			onBackPressed();
		}
	}

    public void onClose() {
    }

	/**
	 * Must be non-null when Aplicar is tapped, because onClickSend calls it directly.
	 */
	public static Call CALL;

	public interface Call {
		/**
		 * onClickSend passes null here every time.
		 */
		void onSelect(List<DataObras> dataObras);
	}

	@Override
	protected void onDestroy() {
		// Drops the static callback so it does not keep the caller's objects alive after this
		// screen closes; a re-creation (rotation) keeps it.
		if (!isChangingConfigurations()) CALL = null;
		super.onDestroy();
	}
}
