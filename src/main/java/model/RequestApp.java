/*
 * Talks to the gallery web service for an architect account and mirrors the answers into
 * ActiveAndroid tables and shared preferences. Each request method sends an AQuery request, and
 * its asynchronous callback either reports onErro with a message or hands the JSON to an onPopule
 * step. The steps chain: login goes to onComplete, then onPopuleArtistas, then the caller's
 * onComplete. Indications go through onPopuleLista, then onPopuleListaObras. Collection pages go
 * through onPopuleObras. The call field is shared by the chains that read it, so whichever request
 * last assigned it receives their completion or error.
 */
package model;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.App;

import rallarel.NetworkUtils;
import rallarel.Preference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestApp {

	/**
	 * Callback contract for the requests. onErro gets a user-facing message, either the server's
	 * own "message" or a fixed maintenance text. onComplete carries no data; results are read back
	 * from the tables or preferences.
	 */
	public interface CALL {
		public void onComplete();

		public void onErro(String mensagem);
	}

	/**
	 * Recreated from the given context by most request methods; stored values are written through
	 * App.APP.pref instead.
	 */
	public Preference pref;
	public CALL call;
	/**
	 * Last login response, kept by onComplete.
	 */
	JSONObject json;
	/**
	 * Rows read by onPopuleObrasPorCor and onPopuleObrasPorTipo; each entry needs an int "idObra"
	 * and an int "id".
	 */
	JSONArray tiposFiltro = new JSONArray();
	JSONArray coresFiltro = new JSONArray();
	JSONArray artistas = new JSONArray();
	/**
	 * (idLista, idObra) pairs built by onPopuleLista and saved by onPopuleListaObras.
	 */
	JSONArray listaObra = new JSONArray();

	/**
	 * Set to false when a collection page comes back with no jobs; nothing here sets it back to
	 * true.
	 */
	public boolean isBaixo = true;
	/**
	 * Comma-joined ids of every work saved by onPopuleObras, with a trailing comma, e.g. ids 4
	 * then 8 give "4,8,". It is only appended to here.
	 */
	public String lista = "";

	/**
	 * Logs in with email and password. On success it stores the credentials and the returned user
	 * id, which later requests send as "id", then populates the artist table.
	 */
	public void inicialize(final Context context, final String email,
			final String senha, CALL call) {
		pref = new Preference(context);
		this.call = call;
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json, for example after a network failure, throws here and ends in the
				// maintenance message.
				try {
					if (!json.getBoolean("status"))
						RequestApp.this.call.onErro(json.getString("message"));
					else {
						App.APP.pref.addCommitPreferences("email", email);
						App.APP.pref.addCommitPreferences("senha", senha);
						// "nome" is filled with the email, not with a name from the response.
						App.APP.pref.addCommitPreferences("nome", email);
						App.APP.pref.addCommitPreferences("id", String
								.valueOf(json.getJSONObject("data").getInt(
										"id")));
						// Fires the account-data request without waiting for it; its result lands
						// in "json2" independently of this chain.
						conta(context);

						onComplete(json);
					}
				} catch (Exception e) {
					Log.e("ERRO", e.getMessage());
					RequestApp.this.call
							.onErro("Servidor em manutenção! Estamos melhorando nossos serviços.");
				}
			}
		};
		AQuery aq = new AQuery(context);
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("email", email);
		paramas.put("password", senha);
		cb.params(paramas);
		aq.ajax("https://www.galeria.example/webservice-v2/arquiteto-login",
				paramas, JSONObject.class, cb);

	}

	/**
	 * Replaces the whole artist table with the "artists" array of the login data and saves the
	 * "banners" array as a JSON string. Both keys must exist, or the caller gets the maintenance
	 * error and call.onComplete is not reached.
	 */
	public void onComplete(JSONObject json) {
		try {
			this.json = json;
			new Delete().from(DataArtistas.class).execute();

			artistas = json.getJSONObject("data").getJSONArray("artists");
			App.APP.pref.addCommitPreferences("banners", json
					.getJSONObject("data").getJSONArray("banners").toString());
			onPopuleArtistas();
		} catch (Exception e) {
			Log.e("EE", e.getMessage());
			call.onErro("Servidor em manutenção! Estamos melhorando nossos serviços.");
		}
	}

	/**
	 * Saves work-to-color links, then always continues to onPopuleObrasPorTipo and
	 * onPopuleArtistas through the finally blocks, so the chain ends in call.onComplete even when
	 * a step fails.
	 */
	public void onPopuleObrasPorCor() {
		try {
			// Prepara os processos para serem atualizados como se fosse uma
			// transação

			ActiveAndroid.beginTransaction();
			for (int i = 0; i < coresFiltro.length(); i++) {

				JSONObject dado = coresFiltro.getJSONObject(i);

				DataObrasPorCor obra = new DataObrasPorCor();

				obra.idObra = dado.getInt("idObra");
				obra.idCor = dado.getInt("id");
				obra.save();
			}
			// Only reached if every row saved; otherwise endTransaction rolls back all rows of
			// this step and the exception is swallowed.
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

		} finally {
			ActiveAndroid.endTransaction();
			Log.e("OBRAS POR COR",
					String.valueOf(new Select().from(DataObrasPorCor.class)
							.count()));
			onPopuleObrasPorTipo();
		}
	}

	/**
	 * Same pattern as onPopuleObrasPorCor, for work-to-type links, then hands over to
	 * onPopuleArtistas.
	 */
	public void onPopuleObrasPorTipo() {
		try {
			// Prepara os processos para serem atualizados como se fosse uma
			// transação

			ActiveAndroid.beginTransaction();
			for (int i = 0; i < tiposFiltro.length(); i++) {

				JSONObject dado = tiposFiltro.getJSONObject(i);

				DataObrasPorTipo obra = new DataObrasPorTipo();

				obra.idObra = dado.getInt("idObra");
				obra.idTipo = dado.getInt("id");
				obra.save();
			}
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

		} finally {
			ActiveAndroid.endTransaction();
			Log.e("OBRAS POR TIPO",
					String.valueOf(new Select().from(DataObrasPorTipo.class)
							.count()));
			onPopuleArtistas();
		}
	}

	/**
	 * Final step of the login chain. A malformed artist entry rolls back every artist row, yet
	 * call.onComplete still runs, so callers can see an empty table with no error.
	 */
	public void onPopuleArtistas() {
		try {
			// Prepara os processos para serem atualizados como se fosse uma
			// transação

			ActiveAndroid.beginTransaction();
			for (int i = 0; i < artistas.length(); i++) {

				JSONObject dado = artistas.getJSONObject(i);

				DataArtistas artista = new DataArtistas();

				artista.idRoot = dado.getInt("id");
				artista.name = dado.getString("name");
				artista.image = dado.getString("image");
				artista.count_jobs = dado.getInt("count_jobs");
				artista.save();
			}
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

		} finally {
			ActiveAndroid.endTransaction();
			call.onComplete();
		}
	}

	/**
	 * Downloads the filter options and stores the whole response as a string under "json" when
	 * status is true. It reports nothing back, so a failure leaves the previous value in place.
	 */
	public void filtro(final Context context) {
		pref = new Preference(context);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (json.getBoolean("status")) {

						App.APP.pref.addCommitPreferences("json",
								json.toString());
					}
				} catch (Exception e) {
					Log.e("ERRO", e.getMessage());

				}
			}
		};
		AQuery aq = new AQuery(context);
		aq.ajax("http://www.galeria.example/webservice-v2/arquiteto-filtros",
				JSONObject.class, cb);

	}

	/**
	 * Fetches the payment statement for the stored user id. callExtrato.onComplete is called on
	 * every path (status false, success, exception), so the caller must read "recebidos",
	 * "naoRecebidos" and the two totals from preferences and cannot tell a failure from an
	 * unchanged result.
	 */
	public void extrato(final Context context, final CALL callExtrato) {
		pref = new Preference(context);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (!json.getBoolean("status")) {
						callExtrato.onComplete();

					} else {
						App.APP.pref.addCommitPreferences("recebidos", json
								.getJSONObject("data").getJSONArray("paid")
								.toString());
						App.APP.pref.addCommitPreferences("naoRecebidos", json
								.getJSONObject("data").getJSONArray("not_paid")
								.toString());
						App.APP.pref.addCommitPreferences("totalRecebidos",
								json.getJSONObject("data").getString(
										"total_paid_string"));
						App.APP.pref.addCommitPreferences("totalNaoRecebidos",
								json.getJSONObject("data").getString(
										"total_not_paid_string"));

						callExtrato.onComplete();

					}
				} catch (Exception e) {
					Log.e("ERRO", e.getMessage());
					callExtrato.onComplete();
				}
			}
		};
		AQuery aq = new AQuery(context);
		Map<String, Object> paramas = new HashMap<String, Object>();
		// If the id cannot be read the request is still sent, just without "id".
		try {
			paramas.put("id", pref.getStringPreferences("id"));
		} catch (Exception e) {
		}
		cb.params(paramas);
		aq.ajax("http://www.galeria.example/webservice-v2/arquiteto-extrato",
				JSONObject.class, cb);

	}

	/**
	 * Fetches account data for the stored id and keeps the raw response under "json2" when status
	 * is true.
	 */
	public void conta(final Context context) {
		pref = new Preference(context);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (json.getBoolean("status")) {

						App.APP.pref.addCommitPreferences("json2",
								json.toString());
					}
				} catch (Exception e) {
					Log.e("ERRO", e.getMessage());

				}
			}
		};
		AQuery aq = new AQuery(context);
		Map<String, Object> paramas = new HashMap<String, Object>();
		try {
			paramas.put("id", pref.getStringPreferences("id"));
		} catch (Exception e) {
		}
		cb.params(paramas);
		aq.ajax("http://www.galeria.example/webservice-v2/arquiteto-dados",
				JSONObject.class, cb);

	}

	/**
	 * Loads the user's indications. With no network it reports onErro at once and leaves the
	 * tables untouched.
	 */
	public void lista(final Context context, CALL call) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			call.onErro("Não a conexão");
		} else {
			// Both tables are cleared before the request, so a failed request leaves them empty
			// rather than stale.
			new Delete().from(DataListaObra.class).execute();
			new Delete().from(DataLista.class).execute();
			pref = new Preference(context);
			this.call = call;
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					try {
						if (!json.getBoolean("status"))
							RequestApp.this.call.onErro(json
									.getString("message"));
						else {
							JSONArray indicacoes = json.getJSONObject("data")
									.getJSONArray("indications");
							onPopuleLista(indicacoes);
						}
					} catch (Exception e) {
						Log.e("ERRO", e.getMessage());
						RequestApp.this.call
								.onErro("Servidor em manutenção! Estamos melhorando nossos serviços.");
					}
				}
			};
			AQuery aq = new AQuery(context);
			Map<String, Object> paramas = new HashMap<String, Object>();
			try {
				paramas.put("id", pref.getStringPreferences("id"));
			} catch (Exception e) {
			}
			cb.params(paramas);
			aq.ajax(
					"http://www.galeria.example/webservice-v2/arquiteto-indicacoes",
					JSONObject.class, cb);
		}
	}

	/**
	 * Saves one DataLista row per indication and collects its jobs into listaObra. For example,
	 * indication 7 with jobs 3 and 9 adds {idLista:7,idObra:3} and {idLista:7,idObra:9}.
	 */
	public void onPopuleLista(JSONArray value) {
		// Prepara os processos para serem atualizados como se fosse uma
		// transação

		ActiveAndroid.beginTransaction();
		listaObra = new JSONArray();
		try {
			for (int i = 0; i < value.length(); i++) {

				JSONObject dado = value.getJSONObject(i);

				DataLista obra = new DataLista();

				obra.idRoot = dado.getInt("id");
				obra.tipo = dado.getInt("type");
				obra.email = dado.getString("email");
				obra.name = dado.getString("name");
				obra.client_name = dado.getString("client_name");
				obra.save();

				for (int j = 0; j < dado.getJSONArray("jobs").length(); j++) {
					JSONObject listaObraItem = new JSONObject();
					listaObraItem.put("idLista", obra.idRoot);
					listaObraItem.put("idObra", dado.getJSONArray("jobs")
							.getJSONObject(j).getInt("id"));
					listaObra.put(listaObraItem);
				}

			}
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("ERRO", e.getMessage());
		} finally {
			ActiveAndroid.endTransaction();
			// Runs even after an exception; pairs gathered before the failure are still saved
			// there, although the DataLista rows were rolled back.
			onPopuleListaObras();
		}
	}

	/**
	 * Stores the pairs from listaObra and finishes the indications chain with call.onComplete.
	 */
	public void onPopuleListaObras() {
		try {
			// Prepara os processos para serem atualizados como se fosse uma
			// transação

			ActiveAndroid.beginTransaction();
			for (int i = 0; i < listaObra.length(); i++) {

				JSONObject dado = listaObra.getJSONObject(i);

				DataListaObra obra = new DataListaObra();

				obra.idLista = dado.getInt("idLista");
				obra.idObra = dado.getInt("idObra");
				obra.save();
			}
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

		} finally {
			ActiveAndroid.endTransaction();
			call.onComplete();
		}
	}

	/**
	 * Requests one page of the collection, adding only the filters that are set.
	 */
	public void acervo(final Context context, int page, final CALL call) {

		if (!NetworkUtils.isNetworkConnected(context)) {
			call.onErro("Não a conexão");
		} else {
			pref = new Preference(context);
			this.call = call;
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					try {
						if (!json.getBoolean("status"))
							RequestApp.this.call.onErro(json
									.getString("message"));
						else {

							JSONArray jobs = json.getJSONObject("data")
									.getJSONArray("jobs");
							// An empty page marks the end of the listing through isBaixo and
							// completes without touching the table.
							if (jobs.length() <= 0) {
								isBaixo = false;
								call.onComplete();
							} else
								onPopuleObras(jobs, call);
						}
					} catch (Exception e) {
						Log.e("ERRO", e.getMessage());
						RequestApp.this.call
								.onErro("Servidor em manutenção! Estamos melhorando nossos serviços.");
					}
				}
			};

			AQuery aq = new AQuery(context);
			Map<String, Object> paramas = new HashMap<String, Object>();
			// Id filters use -1 as "not set" and price bounds use 0, so a real minimum of 0 is
			// never sent.
			if (DataObras.SELECT_ARTISTAS_ID != -1)
				paramas.put("filter_artist", DataObras.SELECT_ARTISTAS_ID);
			if (DataObras.SELECT_TIPOS_ID != -1)
				paramas.put("filter_type", DataObras.SELECT_TIPOS_ID);
			if (DataObras.SELECT_CORES_ID != -1)
				paramas.put("filter_color", DataObras.SELECT_CORES_ID);
			if (DataObras.SELECT_FORMATO_ID != -1)
				paramas.put("filter_format", DataObras.SELECT_FORMATO_ID);
			if (DataObras.SELECT_TAMANHO_ID != -1)
				paramas.put("filter_size", DataObras.SELECT_TAMANHO_ID);
			if (DataObras.VALOR_MIN != 0)
				paramas.put("filter_price_min", DataObras.VALOR_MIN);
			if (DataObras.VALOR_MAX != 0)
				paramas.put("filter_price_max", DataObras.VALOR_MAX);

			paramas.put("page", page);

			cb.params(paramas);
			aq.ajax("http://www.galeria.example/webservice-v2/arquiteto-acervo",
					JSONObject.class, cb);
		}
	}

	/**
	 * Same collection endpoint, filtered either by artist (isArtista true) or by indication. The
	 * static filters used by acervo are ignored.
	 */
	public void artista(final Context context, int page, int id,
			boolean isArtista, final CALL call) {

		if (!NetworkUtils.isNetworkConnected(context)) {
			call.onErro("Não a conexão");
		} else {
			this.call = call;
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					try {
						if (!json.getBoolean("status"))
							RequestApp.this.call.onErro(json
									.getString("message"));
						else {
							JSONArray jobs = json.getJSONObject("data")
									.getJSONArray("jobs");
							if (jobs.length() <= 0) {
								isBaixo = false;
								call.onComplete();
							} else
								onPopuleObras(jobs, call);
						}
					} catch (Exception e) {
						Log.e("ERRO", e.getMessage());
						RequestApp.this.call
								.onErro("Servidor em manutenção! Estamos melhorando nossos serviços.");
					}
				}
			};

			AQuery aq = new AQuery(context);
			Map<String, Object> paramas = new HashMap<String, Object>();
			if (isArtista)
				paramas.put("filter_artist", id);
			else
				paramas.put("filter_indication", id);
			paramas.put("page", page);
			cb.params(paramas);
			aq.ajax("http://www.galeria.example/webservice-v2/arquiteto-acervo",
					JSONObject.class, cb);
		}
	}

	/**
	 * Upserts each job into DataObras by idRoot and always ends with call.onComplete, even when
	 * parsing fails and the whole page is rolled back.
	 */
	public void onPopuleObras(JSONArray jobs, CALL call) {

		// Prepara os processos para serem atualizados como se fosse uma
		// transação

		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < jobs.length(); i++) {

				JSONObject dado = jobs.getJSONObject(i);

				DataObras obra = new DataObras();

				obra.idRoot = dado.getInt("id");
				 lista += String.valueOf(obra.idRoot) + ",";
				obra.width = dado.getInt("width");
				obra.height = dado.getInt("height");
				obra.sold = dado.getBoolean("sold");
				obra.size_classification = dado.getInt("size_classification");
				obra.name = dado.getString("name");
				obra.price = dado.getString("price");
				obra.image = dado.getString("image");
				obra.image_big = dado.getString("image_big");
				obra.details = dado.getString("details");
				obra.size = dado.getString("size");
				obra.format_name = dado.getString("format_name");
				obra.colors_name = dado.getString("colors_name");
				obra.themes_name = dado.getString("themes_name");
				obra.features_name = dado.getString("features_name");
				obra.types_name = dado.getString("types_name");
				obra.artist_name = dado.getString("artist_name");
				obra.year = dado.getString("year");
				obra.exibitions = (dado.getString("exibitions"));

				// Removing both separators turns the price text into an integer of its digits,
				// e.g. "1.250,00" gives 125000 while "1.250" gives 1250. Any other non-digit
				// character makes parseInt throw and rolls back the page.
				String valorTexto = dado.getString("price")
						.replace(",", "").replace(".", "");

				obra.valor = Integer.parseInt(valorTexto.substring(0,
						valorTexto.length()));

				// When no row has this idRoot, executeSingle yields nothing and the delete throws;
				// the inner catch ignores that, so the save below works as an insert.
				try {
					DataObras d = new Select().from(DataObras.class)
							.where("idRoot = ?", obra.idRoot).executeSingle();

					d.delete();
				} catch (Exception e) {

				}
				obra.save();
			}
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("ERRO", e.getMessage());
		} finally {
			ActiveAndroid.endTransaction();
			call.onComplete();
		}
	}

}
