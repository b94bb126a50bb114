/*
 * Lets the user pick one of the locally stored lists to attach the work held in MODEL_OBRA to.
 * onCreate loads every DataLista row, newest idRoot first, into a ListaAddAdaper whose rows call
 * back into AddList. AddList posts the list and work ids to the server and, on success, records
 * the pair as a DataListaObra row and closes. Creating a list is handed to ListaCadastro with this
 * activity as its CALL, and its onComplete reloads the rows.
 */
package lista;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;

import interfaces.ISimpleComplete;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DataLista;
import model.DataListaObra;
import model.DataObras;

import org.json.JSONObject;

public class ListaAdd extends Activity implements ISimpleComplete {

	public static ISimpleComplete CALL = null;
	/**
	 * Work being added; it must be non-null whenever a row is tapped, because AddList reads its
	 * idRoot for both the request and the saved row.
	 */
	public static DataObras MODEL_OBRA = null;
	
	ListView list;
	List<DataLista> dados;
	ListaAddAdaper adapter;
	AlertDialog alert;
	
	String url = "https://www.galeria.example/webservice/arquiteto-adicionar-indicacao";
	
	@Override
	protected void onDestroy() {
		// These statics outlive the activity, so they are cleared here to keep a later launch from
		// seeing an old caller or work; a re-creation (rotation) keeps them.
		if (!isChangingConfigurations()) {
			CALL = null;
			MODEL_OBRA = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_add);

		list = (ListView)findViewById(R.id.list);

		dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();
		adapter = new ListaAddAdaper(this, 0, dados);
		// This back-reference is how each row's click reaches AddList on this activity.
		adapter.lista = this;
		list.setAdapter(adapter);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				onBackPressed();
			}
		});
		
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		findViewById(R.id.cadastro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ListaAdd.this, ListaCadastro.class);
				i.putExtra("edit", false);
				// Registering this activity as the callback makes ListaCadastro call onComplete
				// after a save, which refreshes the rows shown here.
				ListaCadastro.CALL = ListaAdd.this;
				v.getContext().startActivity(i);
			}
		});
		
		// No lists yet: offer to create one
		int total = new Select().from(DataLista.class).count();
		// When there are no lists the user is prompted; position 0 in the callback opens the
		// creation form and any other position does nothing.
		if(total <= 0){
			Dialogs.addYesNo(ListaAdd.this, "Voc\u00ea n\u00e3o tem nenhuma lista cadastrada. Clique no \u00edcone '+' ou em 'Criar lista' ", new Dialogs.CALL() {
				@Override
				public void call(String value, int position) {
					if(position == 0){
						Intent i = new Intent(ListaAdd.this, ListaCadastro.class);
						i.putExtra("edit", false);
						ListaCadastro.CALL = ListaAdd.this;
						startActivity(i);
					}
				}
			}, "Criar lista", "Cancelar");
		}
		
	}

	
	public void onCompleteAdd() {
		onBackPressed();
	}
	
	public void AddList(final DataLista data){

		final ProgressDialog dialog = ProgressDialog.show(ListaAdd.this, "Galeria", "Buscando informa\u00e7\u00f5es.", true);
		dialog.show();

		AQuery aq = new AQuery(this);
		Map<String, Object> params = new HashMap<String, Object>();
		// The server identifies the list by its idRoot, which ListaCadastro stores from the id the
		// server returned when the list was created.
		params.put("indication_id", data.idRoot);
		params.put("job_id", MODEL_OBRA.idRoot);
		
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
		    @Override
		    public void callback(String url, JSONObject json, AjaxStatus status){
		    	dialog.dismiss();
		    	try {
		    		// A null json (failed request) or a missing status key throws here and ends in
		    		// the generic message in the catch.
		    		if(json.getBoolean("status")){
		    			Toast.makeText(getApplicationContext(), "Obra adicionada.", Toast.LENGTH_SHORT).show();
		    			// This local row is what ListaAddAdaper counts to show how many works a
		    			// list holds.
		    			DataListaObra db = new DataListaObra();
		    			db.idLista = data.idRoot;
		    			db.idObra = MODEL_OBRA.idRoot;
		    			db.save();
		    			onCompleteAdd();
		    		}else{
		    			Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();    
		    		}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Estamos melhorando nossos servi\u00e7os", Toast.LENGTH_SHORT).show();
				}
		    }
		});
	}
	
	
	@Override
	public void onComplete() {
		// Re-queries after ListaCadastro saves and swaps in a new adapter, re-linking lista so
		// taps still reach AddList.
		dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();
		adapter = new ListaAddAdaper(this, 0, dados);
		adapter.lista = this;
		list.setAdapter(adapter);
	}

	
}
