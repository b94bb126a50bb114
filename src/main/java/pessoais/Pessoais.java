/*
 * Shows the signed-in user's name and email in an editable form and sends edits, plus an optional
 * password, to the server. onCreate reads the account id from preferences, binds the views in
 * initViews, then initModel fills the name and email from the cached profile JSON stored under
 * "json2". Tapping send runs isValidation and then posts id, name, email and password with AQuery.
 * When the reply's "status" is true, the callback stores the email, and the password if one was
 * typed, in preferences, and onComplete writes the edited values back into the cached JSON. The
 * json and id fields carry state between these steps.
 */
package pessoais;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;
import rallarel.Teclado;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Pessoais extends Activity implements View.OnClickListener{
	boolean debug = false;
	AlertDialog alert;
	/**
	 * Cached profile document parsed in initModel and changed in place by onComplete; if parsing
	 * fails it stays null and onComplete's update throws into its empty catch, so nothing is
	 * cached.
	 */
	JSONObject json;
	/**
	 * Account id from preference "id", sent as the "id" request field; stays null if the
	 * preference read throws.
	 */
	String id;
	EditText nome,email,senha,novaSenha;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Left-to-right exit animation, the reverse of the right-to-left one played in onCreate.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pessoais);

		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);

		// Both the back view and v route through onBackPressed so the exit animation always plays.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		try{
			id = App.APP.pref.getStringPreferences("id");
		}catch (Exception e) {
		}
		// initViews must run before initModel, because initModel writes into nome and email, which
		// are null until initViews looks them up.
		initViews();
		initEvents();
		initModel();
	}

	private void initModel() {

		try {
			// Expects an object whose "data" object holds "name" and "email"; a missing key or
			// unparsable string is swallowed, leaving the fields empty.
			json = new JSONObject(App.APP.pref.getStringPreferences("json2"));
			nome.setText(json.getJSONObject("data").getString("name"));
			email.setText(json.getJSONObject("data").getString("email"));
		}catch (Exception e) {}
	}

	/**
	 * Called only after the server accepts the change; getJSONObject returns the nested object
	 * itself, so the puts update json before it is stored again under "json2" for the next time
	 * this screen opens.
	 */
	public void onComplete(){
		try {
			json.getJSONObject("data").put("name", nome.getText().toString());

			json.getJSONObject("data").put("email",email.getText().toString());


			App.APP.pref.addCommitPreferences("json2", json.toString());
		}catch (Exception e) {
		}
	}

	private void initViews() {
		nome = (EditText)findViewById(R.id.nome);
		email=(EditText)findViewById(R.id.email);
		senha=(EditText)findViewById(R.id.senha);
		novaSenha=(EditText)findViewById(R.id.senhanova);
		Fonts.addFont(this, "gr.otf", nome, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", email, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", senha, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", novaSenha, Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t1), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t2), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t3), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t4), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t5), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t6), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t7), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t8), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t9), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t10), Typeface.NORMAL);
		Fonts.addFont(this, "gr.otf", (Button) findViewById(R.id.send), Typeface.NORMAL);
		// send, the all container and the scroll view all go to onClick below.
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
		findViewById(com.rey.material.R.id.scroll).setOnClickListener(this);
	}
	private void initEvents() {
	}

	@Override
	public void onClick(View v) {
		// Tapping the background container or the scroll view hides the keyboard.
		if(v.getId()==R.id.all||v.getId()==com.rey.material.R.id.scroll){
			onClickRemoveKeyboard();
		}else if (v.getId()==com.rey.material.R.id.scroll){
			onClickRemoveKeyboard();
		}else if(v.getId()==R.id.send){
			onClickSend();
		}
	}

	private void onClickRemoveKeyboard() {
		// nome's window token is this activity's window, so the keyboard closes whichever field
		// has focus.
		Teclado.hideSoftKeyboard(this, nome.getApplicationWindowToken());
	}

	private void onClickSend() {
		try{
			if(isValidation()){

				// ProgressDialog.show already displays the dialog; the callback dismisses it
				// first, whatever the outcome.
				final ProgressDialog dialog=ProgressDialog.show(this, "SpotArt", "Buscando.",true);

				dialog.show();
				AQuery aq = new AQuery(this);
				Map<String, Object> params = new HashMap<String, Object>();
				Log.e("id",id);	
				Log.e("name",nome.getText().toString());
				Log.e("email",email.getText().toString());
				params.put("id", id);
				params.put("name", nome.getText().toString());
				params.put("email",email.getText().toString());
				params.put("password",senha.getText().toString());
				// AQuery sends the four fields and parses the reply into a JSONObject before
				// calling back on the UI thread.
				aq.ajax("https://www.gallery-host.example/webservice/arquiteto-dados-pessoais", params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {	

						dialog.dismiss();

						try{	
							// On a network failure json is null, so this throws and the catch
							// shows the generic message.
							Log.e("JSON",json.toString());	

							// Success is judged by the top-level boolean "status" in the reply.
							if(json.getBoolean("status")){
								Toast.makeText(getApplicationContext(), "Informações salvas", Toast.LENGTH_SHORT).show();	
								App.APP.pref.addCommitPreferences("email", email.getText().toString());
								// The password is saved only when typed, so an empty field keeps
								// the previously stored one.
								if(senha.getText().toString().length()>0){
								App.APP.pref.addCommitPreferences("senha", senha.getText().toString());
								}


								onComplete();
							}else{
								Toast.makeText(getApplicationContext(), "Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();	
							}
						}catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();	
						}
					}
				});
			}
		}catch (Exception e) {
		}
	}
	/**
	 * Checks run in order and stop at the first failure, which shows a dialog, focuses the field
	 * and marks it. Two empty password fields are equal and pass, which keeps the password change
	 * optional.
	 */
	private boolean isValidation() {
		boolean status=false;
		if(nome.getText().toString().length()<=0){
			dialog("Vefique o campo nome");
			nome.requestFocus();
			nome.setError("Incorreto");
		}else if(!isValidEmail(email.getText().toString())){
			dialog("Vefique o campo email");
			email.requestFocus();
			email.setError("Incorreto");
		}else if(!novaSenha.getText().toString().equals(senha.getText().toString())){
			dialog("Senhas diferentes.");
			senha.requestFocus();
			senha.setError("Incorreto");
			novaSenha.requestFocus();
			novaSenha.setError("Incorreto");
		}else{
			status=true;
		}
		return status;
	}
	/**
	 * Alert with a single ok button that closes it; builder.show() builds and displays a dialog
	 * carrying the message set just before.
	 */
	private void dialog(String value) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		alert = builder.create();
		builder.setMessage(value);
		builder.show();
	}
	/**
	 * Null or empty input is rejected; otherwise Android's EMAIL_ADDRESS pattern must match the
	 * whole text, and that pattern needs a dot in the domain part.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
