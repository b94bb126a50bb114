/*
 * Shows the locally stored DataArtistas records in a ListView inside a swipe-refresh layout, with
 * a header row and a banner image. Each constructor only inflates the layout. INICIALIZE must be
 * called before the list, adapter and refresh listener exist. onRefresh runs a RequestApp request
 * and then reloads the rows from the database on the main thread.
 */
package artistas;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import java.util.List;

import main.Main;

import model.DataArtistas;
import model.RequestApp;

import org.json.JSONArray;

public class Artistas extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {

	View view;
	SwipeRefreshLayout load;
	AQuery aq;

	// DATA
	List<DataArtistas> dados;
	ArtistasAdaper adapter;
	ListView list;
	ImageView capa;

	public int position;

	public Artistas(Context context) {
		super(context);
		inflate();
	}

	public Artistas(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}

	// Inflate
	private void inflate() {
		view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.artistas, this, true);
	}

	private boolean iniciado = false;
	/**
	 * Static flag read by the first INICIALIZE call of an instance: when true that call starts
	 * onRefresh, and it is reset to false either way.
	 */
	public static boolean UPDATE = false;

	// Inicializar toolbar e seus dados
	public void INICIALIZE(int seletect, String title) {
		// position is updated on every call, but the setup below runs once per instance because
		// iniciado is set first; later calls reuse the existing list and adapter.
		this.position = seletect;
		if (!iniciado) {
			iniciado = true;
			aq = new AQuery(view);

			// UI
			load = (SwipeRefreshLayout) view.findViewById(R.id.load);
			load.setOnRefreshListener(this);
			capa = (ImageView) view.findViewById(R.id.capa);
		
			// Configuracoes
			dados = new Select().from(DataArtistas.class).execute();
			adapter = new ArtistasAdaper(getContext(), 0, dados);
			list = (ListView) view.findViewById(R.id.list);
			// The header occupies ListView position 0, so item rows sit one position below their
			// adapter index.
			list.addHeaderView(View.inflate(getContext(), R.layout.artistas_topo, null));
		
			load.setEnabled(true);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					View c = list.getChildAt(0);
					// Offset is recomputed only when the scroll state changes; swipe refresh stays
					// enabled only while the list is at its top.
					int scrolly = -c.getTop() + list.getFirstVisiblePosition() * c.getHeight();
					// Example: first visible position 2, child height 100, child top -30 gives 30
					// + 200 = 230, so refresh is disabled; only position 0 with top 0 gives 0.
					if (scrolly <= 0) {
						// Se estiver no topo, aceitar REFRESH
						load.setEnabled(true);
					} else {
						// Senao, remover refresh
						load.setEnabled(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			try {
				// Loads the first URL of the JSON array stored under the banners preference; a
				// missing or malformed value is swallowed and the banner stays empty.
				App.APP.aq.id(capa).image(new JSONArray(App.APP.pref.getStringPreferences("banners")).getString(0));
			} catch (Exception e) {
			}
			list.setAdapter(adapter);
			if (UPDATE) {
				onRefresh();
			}
			UPDATE = false;
		}
	}

	public void removeLoad() {

	}

	@Override
	public void onRefresh() {
		try {
			// The spinner is stopped after 1200 ms whether or not the request has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					load.setRefreshing(false);
				}
			}, 1200);
			// Request
			RequestApp request = new RequestApp();
			// Credentials come from stored preferences; errors are only logged, so the list keeps
			// its old rows on failure.
			request.inicialize(getContext(), App.APP.pref.getStringPreferences("email"), App.APP.pref.getStringPreferences("senha"), new RequestApp.CALL() {
				@Override
				public void onErro(String value) {
					Log.e("ERRO", value);
				}

				@Override
				public void onComplete() {
					// The adapter change goes through Main.INSTANCE.runOnUiThread, so it runs on
					// the main thread whatever thread calls onComplete.
					Main.INSTANCE.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The whole table is read again and replaces every adapter row rather
							// than appending.
							dados = new Select().from(DataArtistas.class).execute();
							adapter.clear();
							adapter.addAll(dados);
						}
					});
				}
			});
		} catch (Exception e) {

		}
	}
}
