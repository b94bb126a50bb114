/*
 * Application class that sets up process-wide state once at start-up and exposes it through the
 * static APP and context fields. It creates the analytics tracker, initializes ActiveAndroid with
 * six model classes, and builds the shared AQuery and Preference helpers before starting two
 * RequestApp calls. Other code reaches preferences and networking through App.APP, which stays
 * null until onCreate runs. addModel copies fields of a login-style reply into preferences.
 */
package com.dorlabex.spotart_arquitetos;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import rallarel.Preference;

import model.DataArtistas;
import model.DataLista;
import model.DataListaObra;
import model.DataObras;
import model.DataObrasPorCor;
import model.DataObrasPorTipo;
import model.RequestApp;

import org.json.JSONObject;

public class App extends Application {
	/**
	 * The endpoint strings below are joined once at class load, so reassigning SERVER later leaves
	 * them pointing at the old base.
	 */
	public static String SERVER = "https://www.service.example/webservice/";
	public static String SERVER_LOGIN = SERVER + "arquiteto-login";
	public static String SERVER_ESQUECEU = SERVER + "arquiteto-esqueci-senha";
	public static String SERVER_TOKEN = SERVER + "arquiteto-token";
	public static String SERVER_SENHAS = SERVER + "arquiteto-alterar-senha";
	public AQuery aq;
	public Preference pref;
	public static App APP;
	public Tracker mTracker;
	public static Context context;
	public void onCreate() {
		super.onCreate();
		mTracker = EasyTracker.getInstance(this);
		// Database name, version and model list together define what ActiveAndroid opens; all six
		// model classes must be registered here to be persisted.
		Configuration dbConfiguration = new Configuration.Builder(this)
		.setDatabaseName("SPOTART_ARTQUITETO4.db")
		.addModelClass(DataArtistas.class)
		.addModelClass(DataLista.class)
		.addModelClass(DataListaObra.class)
		.addModelClass(DataObras.class)
		.addModelClass(DataObrasPorCor.class)
		.addModelClass(DataObrasPorTipo.class)
		.setDatabaseVersion(4).create();
		ActiveAndroid.initialize(dbConfiguration);
		aq = new AQuery(getApplicationContext());
		// APP, context and pref are assigned before the RequestApp calls so they are set when
		// those requests run.
		APP = this;
		context = getApplicationContext();
		pref = new Preference(getApplicationContext());
		// If the first call throws, the second is skipped and the error is swallowed.
		try{
			new RequestApp().filtro(this);
			new RequestApp().conta(this);
		}catch (Exception e){}
	}

	
	/**
	 * Sets the screen name custom field and sends an app-view hit; any tracker error is ignored.
	 */
	public void addGoogleAnModule(String Module) {
        try {
		mTracker.set("&cd", Module);
		mTracker.send(MapBuilder.createAppView().build());
        }catch (Exception e){}
	}
    public void addGoogleAnEvent(String Category, String Action,String Label) {
        try {
        // The event value is left null, so only category, action and label are reported.
        mTracker.send(MapBuilder.createEvent(Category, Action, Label,
				null).build());
        }catch (Exception e){}
	}
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}
	/**
	 * Expects data with "jobs", "paid" and "not_paid" arrays plus the total, name, id and image
	 * strings; keys are committed in order, so a missing one stops at that point with earlier keys
	 * already written. Email and password are rewritten with their current stored values, and the
	 * full reply is kept under "json".
	 */
	public void addModel(JSONObject json) {
		try{
			APP.pref.addCommitPreferences("obras",json.getJSONObject("data").getJSONArray("jobs").toString());
			APP.pref.addCommitPreferences("recebidos", json.getJSONObject("data").getJSONArray("paid").toString());
			APP.pref.addCommitPreferences("naoRecebidos", json.getJSONObject("data").getJSONArray("not_paid").toString());
			APP.pref.addCommitPreferences("totalRecebidos", json.getJSONObject("data").getString("total_paid_string"));
			APP.pref.addCommitPreferences("totalNaoRecebidos", json.getJSONObject("data").getString("total_not_paid_string"));
			APP.pref.addCommitPreferences("nome",json.getJSONObject("data").getString("name"));
			APP.pref.addCommitPreferences("id",json.getJSONObject("data").getString("id"));
			APP.pref.addCommitPreferences("foto",json.getJSONObject("data").getString("image"));
			APP.pref.addCommitPreferences("email",pref.getStringPreferences("email"));
			APP.pref.addCommitPreferences("senha",pref.getStringPreferences("senha"));
			APP.pref.addCommitPreferences("json",json.toString());
		}catch (Exception e){}
	}
}
