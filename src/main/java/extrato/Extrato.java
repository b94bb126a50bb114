/*
 * Shows the earnings statement as a custom layout with two lists, amounts already received and
 * amounts still to receive, plus their totals. All shown data comes from JSON strings in the app's
 * stored preferences; initModel asks RequestApp to refresh that stored data and, on completion,
 * rebuilds every list from preferences on the UI thread. INICIALIZE does the one-time setup and
 * the first fetch, and the swipe-to-refresh gesture repeats the fetch. Tapping a row copies its
 * JSON into static fields of ExtratoInterna and opens that screen, which reads them in onCreate.
 */
package extrato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.CustomSwipeRefreshLayout;
import rallarel.Fonts;

import main.Main;

import model.RequestApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class Extrato extends RelativeLayout {

	/**
	 * Guards INICIALIZE so listeners, fonts and the first fetch happen once per instance.
	 */
	private boolean iniciado = false;
	AQuery aq;
	View view;

	public int position;
	/**
	 * Null until the first INICIALIZE call, which is why removeLoad checks it.
	 */
	private CustomSwipeRefreshLayout load;
	/**
	 * Set on the first INICIALIZE, so it holds the most recently initialized instance.
	 */
	public static Extrato INSTANCE;

	public Extrato(Context context) {
		super(context);
		inflate();
	}

	public Extrato(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}

	private void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.extrato, this, true);
	}

	
	/**
	 * position is updated on every call; all other work happens only on the first call, and title
	 * is not used.
	 */
	public void INICIALIZE(int position,String title) {
		this.position = position;
		if (!iniciado) {
			load = (CustomSwipeRefreshLayout) view.findViewById(R.id.loadUp);
			aq = new AQuery(view);
			load.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					initModel();
				}
			});
			addFonts();
			iniciado = true;
			init();
			INSTANCE = this;
			initModel();
		}

	}

	/**
	 * A missing or malformed stored value skips the lists that follow in this method.
	 */
	private void init() {
		try {
			aq.id(R.id.total1).text("R$ "+App.APP.pref.getStringPreferences("totalNaoRecebidos"));
			aq.id(R.id.total2).text("R$ "+App.APP.pref.getStringPreferences("totalRecebidos"));
			populeRecebidos();
			populeNaoRecebidos();
		} catch (Exception e) {
			Log.e("EXTRATO", e.getMessage());
		}
	}
	
	/**
	 * The whole loop shares one try, so a row missing "name", "date", "value_string" or "jobs"
	 * stops the list there, keeping the rows already added.
	 */
	private void populeRecebidos() {
		try {
			final JSONArray dados = new JSONArray(App.APP.pref.getStringPreferences("recebidos"));
			LinearLayout container = (LinearLayout) view.findViewById(R.id.container2);
			// Removing old rows first lets the list be rebuilt after each refresh without
			// duplicates.
			container.removeAllViews();
			for (int i = 0; i < dados.length(); i++) {
				JSONObject dado = dados.getJSONObject(i);
				View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extrato_item, null);
				container.addView(view);
				final TextView titulo = (TextView) view.findViewById(R.id.titulo);
				final TextView data = (TextView) view.findViewById(R.id.data);
				final TextView valores = (TextView) view.findViewById(R.id.valor);
				Fonts.addFont(view.getContext(), "gr.otf", titulo, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", data, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", valores, Typeface.NORMAL);
				
				titulo.setText(dado.getString("name"));
				data.setText(dado.getString("date"));
				valores.setText("R$ "+dado.getString("value_string"));

				JSONArray jobs = dado.getJSONArray("jobs");

				// Several jobs collapse into a count plus the first comma-separated name: "Casa,
				// Loja, Sala" with 3 jobs becomes "+2 Casa".
				if (jobs.length() > 1) {
					titulo.setText("+" + String.valueOf(jobs.length() - 1) + " " + dado.getString("name").split(",")[0]);
				} else {
					titulo.setText(dado.getString("name"));
				}

				
				final JSONObject d = dado;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Log.e("JSON", d.toString());
							// These static fields must be set before startActivity, since
							// ExtratoInterna reads them in onCreate.
							ExtratoInterna.titulo = "VALORES RECEBIDOS";
							ExtratoInterna.data = d.getString("date");
							ExtratoInterna.total = "R$ "+d.getString("value_string");
							ExtratoInterna.dado = d;
							v.getContext().startActivity(new Intent(v.getContext(), ExtratoInterna.class));
						} catch (Exception e) {

						}
					}
				});
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Same row building as populeRecebidos over the "naoRecebidos" list and container1; here date
	 * and value are set after the click listener.
	 */
	private void populeNaoRecebidos() {
		try {
			final JSONArray dados = new JSONArray(App.APP.pref.getStringPreferences("naoRecebidos"));
			LinearLayout container = (LinearLayout) view.findViewById(R.id.container1);
			container.removeAllViews();
			for (int i = 0; i < dados.length(); i++) {
				JSONObject dado = dados.getJSONObject(i);
				View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extrato_item, null);
				container.addView(view);
				final TextView titulo = (TextView) view.findViewById(R.id.titulo);
				final TextView data = (TextView) view.findViewById(R.id.data);
				final TextView valores = (TextView) view.findViewById(R.id.valor);
				Fonts.addFont(view.getContext(), "gr.otf", titulo, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", data, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", valores, Typeface.NORMAL);
				
				JSONArray jobs = dado.getJSONArray("jobs");

				if (jobs.length() > 1) {
					titulo.setText("+" + String.valueOf(jobs.length() - 1) + " " + dado.getString("name").split(",")[0]);
				} else {
					titulo.setText(dado.getString("name"));
				}

				final JSONObject d = dado;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Log.e("JSON", d.toString());
							// Only the title text differs from the received-list handler.
							ExtratoInterna.titulo = "VALORES Á RECEBER";
							ExtratoInterna.data = d.getString("date");
							ExtratoInterna.dado = d;
							ExtratoInterna.total =  "R$ "+d.getString("value_string");
							v.getContext().startActivity(new Intent(v.getContext(), ExtratoInterna.class));
						} catch (Exception e) {

						}
					}
				});
				data.setText(dado.getString("date"));
				valores.setText("R$ "+dado.getString("value_string"));
				
			}

		} catch (Exception e) {

		}
	}

	

	/**
	 * Applies the custom font to the ten static labels of the extrato layout.
	 */
	private void addFonts() {
		
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t1).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t2).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t3).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t4).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t5).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t6).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t7).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t8).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t9).getTextView(), Typeface.NORMAL);
		Fonts.addFont(view.getContext(), "gr.otf", aq.id(R.id.t10).getTextView(), Typeface.NORMAL);
	}

	/**
	 * Errors from RequestApp are swallowed; the stored lists stay as they were until a fetch
	 * completes.
	 */
	public void initModel() {
		try {
			new RequestApp().extrato(getContext(), new RequestApp.CALL() {

				@Override
				public void onErro(final String value) {
					// On failure only the spinner stops; the lists already on screen stay.
					Log.e("ERRO", value);
					Handler loop = new Handler();
					loop.postDelayed(new Runnable() {
						@Override
						public void run() {
							load.setRefreshing(false);
						}
					}, 0);
				}

				@Override
				public void onComplete() {
					// Uses the Main activity to reach the UI thread, so Main.INSTANCE must be set
					// whenever a fetch completes.
					Main.INSTANCE.runOnUiThread(new Runnable() {
						public void run() {
							load.setRefreshing(false);
							init();
						}
					});
				}

			});
		} catch (Exception e) {
		}

	}

	/**
	 * Safe to call before INICIALIZE has run, in which case it does nothing.
	 */
	public void removeLoad() {
		if (load != null) {
			load.setRefreshing(false);
		}
	}

}
