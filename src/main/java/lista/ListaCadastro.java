/*
 * Form for creating or editing a list (name, email, client and a type of 1 or 2) that is saved on
 * the server first and then locally. The "edit" extra, which must be present, picks the edit
 * endpoint and pre-fills the fields from MODEL. onClickSend validates and posts the fields; on a
 * success response onComplete writes the DataLista row and notifies CALL before closing. The type
 * buttons only swap idTipo and its image, and taps on the background hide the keyboard.
 */
package lista;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;
import rallarel.Fonts;
import rallarel.Teclado;

import interfaces.ISimpleComplete;

import java.util.HashMap;
import java.util.Map;

import model.DataLista;

import org.json.JSONObject;

public class ListaCadastro extends Activity implements View.OnClickListener {

	/**
	 * Must be non-null before a save completes, as onComplete calls it in both modes; MODEL must
	 * hold the list being edited whenever "edit" is true.
	 */
	public static ISimpleComplete CALL = null;
	public static DataLista MODEL = null;
	
	
	/**
	 * List type sent as "type": 1 for the residential button, 2 for commercial.
	 */
	int idTipo = 1;
	/**
	 * Replaced by the edit endpoint in onCreate when editing.
	 */
	String url = "https://www.galeria.example/webservice/arquiteto-nova-indicacao";
	
	/**
	 * Server-assigned id from the last success response, used as the idRoot of a newly created
	 * row.
	 */
	int idLista = 0;
	private Object data;
	AlertDialog alert;
	
	@Override
	protected void onDestroy() {
		// A re-creation (rotation) keeps them.
		if (!isChangingConfigurations()) {
			CALL = null;
			MODEL = null;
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
		setContentView(R.layout.lista_cadastro);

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
		
		initViews();
		

		// Edit mode: fill the form from the selected list
		if(getIntent().getExtras().getBoolean("edit")){
			url = "https://www.galeria.example/webservice/arquiteto-editar-indicacao";
			nome.setText(MODEL.name);
			email.setText(MODEL.email);
			cliente.setText(MODEL.client_name);
			// Keeps the stored type so a save without touching the type buttons sends it
			// unchanged, and shows its matching image.
			idTipo = MODEL.tipo;
			if(idTipo == 1){
				((ImageView)findViewById(R.id.tipoImg)).setImageResource(R.drawable.btn_residencial);
			}else{
				((ImageView)findViewById(R.id.tipoImg)).setImageResource(R.drawable.btn_comercial);
			}
		}
		
	
	}

	/**
	 * Runs only after the server accepted the data, so local rows mirror what the server saved.
	 * Edit mode updates MODEL in place; create mode builds a new row keyed by the server id, which
	 * ListaAdd later sends as indication_id.
	 */
	public void onComplete(){
		if(getIntent().getExtras().getBoolean("edit")){
			MODEL.name = nome.getText().toString();
			MODEL.email = email.getText().toString();
			MODEL.client_name = cliente.getText().toString();
			MODEL.tipo = idTipo;
			MODEL.save();
			// Lets the opener reload its rows before this screen closes.
			CALL.onComplete();
			onBackPressed();
		}else{
			DataLista data = new DataLista();
			data.idRoot = idLista;
			data.name = nome.getText().toString();
			data.email = email.getText().toString();
			data.client_name = cliente.getText().toString();
			data.tipo = idTipo;
			data.save();
			CALL.onComplete();
			onBackPressed();
		}
	}
	
	
	EditText nome;
	EditText email;
	EditText cliente;
	private void initViews() {
		
		nome = (EditText)findViewById(R.id.nome);
		email = (EditText)findViewById(R.id.email);
		cliente = (EditText)findViewById(R.id.cliente);
		
		Fonts.addFont(this, "gr.otf", nome, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", email, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", cliente, Typeface.NORMAL);
		
		Fonts.addFont(this, "gr.otf", (TextView)findViewById(R.id.t), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView)findViewById(R.id.t1), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView)findViewById(R.id.t2), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView)findViewById(R.id.t3), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView)findViewById(R.id.t4), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (Button)findViewById(R.id.send), Typeface.NORMAL);
		
		//// CLICK
		findViewById(R.id.recidencial).setOnClickListener(this);
		findViewById(R.id.comercial).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.scroll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Background taps on all or scroll dismiss the keyboard; the type buttons also refresh the
		// image so it matches idTipo.
		if(v.getId() == R.id.all || v.getId() == R.id.scroll)
			onClickRemoveKeyboard();
		else if(v.getId() == R.id.scroll)
			onClickRemoveKeyboard();
		else if(v.getId() == R.id.send)
			onClickSend();
		else if(v.getId() == R.id.recidencial){
			idTipo = 1;
			((ImageView)findViewById(R.id.tipoImg)).setImageResource(R.drawable.btn_residencial);
		}else if(v.getId() == R.id.comercial){
			idTipo = 2;
			((ImageView)findViewById(R.id.tipoImg)).setImageResource(R.drawable.btn_comercial);
		}
	}

	private void onClickRemoveKeyboard() {
		Teclado.hideSoftKeyboard(this, nome.getApplicationWindowToken());
	}

	private void onClickSend() {
		if(isValidation()){
			
			final ProgressDialog dialog = ProgressDialog.show(ListaCadastro.this, "Galeria", "Buscando informa\u00e7\u00f5es.", true);
			dialog.show();

			AQuery aq = new AQuery(this);
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				// If reading the preference throws, the exception is swallowed and the request is
				// sent without "id".
				params.put("id", App.APP.pref.getStringPreferences("id"));
			} catch (Exception e) {}
			params.put("name", nome.getText().toString());
			params.put("email", email.getText().toString());
			params.put("type", idTipo);
			params.put("client_name", cliente.getText().toString());
			// Only edits name the existing list; on creation the server assigns the id.
			if(getIntent().getExtras().getBoolean("edit")) params.put("indication_id", MODEL.idRoot);
			
			aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			    @Override
			    public void callback(String url, JSONObject json, AjaxStatus status){
			    	dialog.dismiss();
			    	try {
			    		if(json.getBoolean("status")){
			    			if(getIntent().getExtras().getBoolean("edit")){
				    			Toast.makeText(getApplicationContext(), "Informa\u00e7\u00f5es editadas", Toast.LENGTH_SHORT).show();
				    		}else{
				    			Toast.makeText(getApplicationContext(), "Informa\u00e7\u00f5es salvas", Toast.LENGTH_SHORT).show();
				    		}
			    			// getInt throws if "id" is absent, which lands in the catch, so
			    			// onComplete runs only when the response carries an id, in edit mode
			    			// too.
			    			idLista = json.getInt("id");
			    			onComplete();
			    		}else{
			    			Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();    
			    		}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Estamos melhorando nossos servi\u00e7os", Toast.LENGTH_SHORT).show();
					}
			    }
			});
			
		}
	}

	/**
	 * Checks name, then email, then client, and shows a dialog for the first failure only; for
	 * example an empty name with a bad email reports just "Nome invalido.".
	 */
	private boolean isValidation() {
		if(nome.getText().toString().length() <= 0){
			Dialogs.add(ListaCadastro.this, "Nome invalido.");
		}else if(!isValidEmail(email.getText().toString())){
			Dialogs.add(ListaCadastro.this, "Email invalido.");
		}else if(cliente.getText().toString().length() <= 0){
			Dialogs.add(ListaCadastro.this, "Cliente invalido.");
		}else{
			return true;
		}
		return false;
	}
	
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	
}
