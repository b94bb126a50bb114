/*
 * Lets a user set a new password for the account whose id arrives as the Intent extra "id". The
 * password is typed twice, into the email and email2 fields. Views and click handlers are bound
 * through the shared AQuery helper. A second after creation the keyboard is shown. Tapping logar
 * runs initModel: it checks connectivity, then checks that both fields are non-empty and equal,
 * then posts the text with the id to App.SERVER_SENHAS. A true data.status closes this screen and
 * opens Login; otherwise the server's message shows for two seconds. onDestroy cancels pending
 * requests.
 */
package senhas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import rallarel.NetworkUtils;
import rallarel.Teclado;

import java.util.HashMap;
import java.util.Map;

import login.Login;

import org.json.JSONObject;

@SuppressLint("ShowToast") 
public class Senhas extends ActionBarActivity implements View.OnClickListener{
	/**
	 * Shared helper for view lookup, click binding and requests; it is created in onCreate before
	 * initViews, which depends on it.
	 */
	private AQuery aq;
	private EditText email,email2;
	private Button logar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senhas);
		aq=new AQuery(this);
		initViews();
		initEvents();
	}

	public void initViews() {
		try{	
			email=(EditText)aq.id(R.id.email).getView();	
			email2=(EditText)aq.id(R.id.email2).getView();
			logar=(Button)aq.id(R.id.logar).getView();	
			Fonts.addFont(this, "gr.otf", aq.id(R.id.email).getEditText(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.email2).getEditText(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.logar).getButton(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.voltar).getButton(), Typeface.NORMAL);	
			email.requestFocus();
		}catch(Exception e){
		}
		// AQuery calls the handler by its method name, so onClickVoltar must stay public under
		// exactly that name.
		aq.id(R.id.voltar).clicked(this,"onClickVoltar");
	}
	public void onClickVoltar(){
		onBackPressed();
	}
	public void onClickEsqueceu(){

	}
	public void initEvents() {

		// The one-second delay lets the window settle with email focused (requested in initViews),
		// so getCurrentFocus has a view to attach the keyboard to.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				try {

					Teclado.showSoftKeyboard(Senhas.this, Senhas.this.getWindow().getCurrentFocus());

				} catch (Exception e) {}
			}
		}, 1000);
		removeErro(email);
		aq.id(R.id.logar).clicked(this);
		// Pressing Next on the keyboard flags an empty email field; returning false keeps the
		// default move to the next field.
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

				if ((actionId == EditorInfo.IME_ACTION_NEXT)) {

					try {
						validateEmail();

					} catch (Exception e) {}
				}

				return false;
			}
		});


	}
	/**
	 * Clears a field's error marker as soon as the user returns to it.
	 */
	private void removeErro(final EditText value) {
		value.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					try {

						value.setError("");
						value.setError(null);

					} catch (Exception e) {}	
				}	
			}
		});	
	}
	/**
	 * Checks only that the field is non-empty, marking or clearing its error to match.
	 */
	private boolean validateEmail() {
		boolean status = false;

		if (email.getText().toString().length() == 0) {

			email.setError("Preencha o campo corretamente");

			status = false;

		} else {

			email.setError("");
			email.setError(null);

			status = true;

		}

		return status;
	}
	private boolean validateEmail2() {
		boolean status = false;

		if (email2.getText().toString().length() == 0) {

			email2.setError("Preencha o campo corretamente");

			status = false;

		} else {

			email2.setError("");
			email2.setError(null);

			status = true;

		}

		return status;
	}
	/**
	 * Flags both fields when their texts differ, e.g. "abc" against "abd"; equal texts clear both
	 * markers.
	 */
	private boolean validateEmail3() {
		boolean status = false;

		if (!email2.getText().toString().equals(email.getText().toString())) {

			email2.setError("Preencha o campo corretamente");
			email.setError("Preencha o campo corretamente");
			status = false;

		} else {

			email2.setError("");
			email2.setError(null);
			email.setError("");
			email.setError(null);

			status = true;

		}

		return status;
	}
	/**
	 * Null or empty input fails; otherwise the whole text must match Android's EMAIL_ADDRESS
	 * pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	@Override
	public void onClick(View v) {
		// Any exception from the request path, such as a missing Intent extra, is swallowed here.
		if(v.getId()==R.id.logar){
			try{
				onClickLogar();
			}catch (Exception e) {
			}
		}
	}
	private void onClickLogar() {
		initModel();	
	}

	@Override
	protected void onDestroy() {
		try{
			// Cancels outstanding AQuery requests when the screen is destroyed.
			aq.dismiss();
			aq.ajaxCancel();
		}catch (Exception e) {

		}
		super.onDestroy();
	}
	public void initModel() {
		// Without a network the request is never built; only a toast is shown.
		if(!NetworkUtils.isNetworkConnected(this)){
			Toast.makeText(getApplicationContext(), getString(R.string.semConexao), Toast.LENGTH_LONG).show();
		}else{
			boolean status = true;

			// stops at the first field that fails
			if (!validateEmail()) {

				status = false;
			}
			else if(!validateEmail2()){
				status=false;
			}
			else if(!validateEmail3()){
				status=false;
			}

			if (status) {

				// Requires Intent extras holding "id"; if the extras are absent this throws and
				// the catch in onClick swallows it.
				Log.e("TOKEN", getIntent().getExtras().getString("id"));		

				Map<String, Object> params = new HashMap<String, Object>();
				// The first field's text is sent as "password" together with the Intent's id.
				params.put("password",email.getText());
				params.put("id",getIntent().getExtras().getString("id"));	
				Teclado.hideSoftKeyboard(this, email.getApplicationWindowToken());
				// A non-cancelable dialog blocks input while the request runs. Every callback path
				// closes it: onNext does so at once, and the failure paths after 2000 ms.
				final AlertDialog dialog=new AlertDialog.Builder(this).create();
				dialog.setMessage("Buscando.");
				dialog.setCancelable(false);
				dialog.show();
				aq.ajax(App.SERVER_SENHAS, params,JSONObject.class, new AjaxCallback<JSONObject>() {


					public void callback(String url, JSONObject json,
							AjaxStatus status) {	
						try {
							// Success is read from data.status; a null reply after a network
							// failure throws and lands in the catch.
							if(json.getJSONObject("data").getBoolean("status")){
								onNext(dialog,json);	
							}else{
								dialog.setMessage(json.getJSONObject("data").getString("message"));
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										
										dialog.dismiss();
									}
								}, 2000);
							}
						} catch (Exception e) {		
							dialog.setMessage("Estamos melhorando nossos serviços.");
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									
									dialog.dismiss();
								}
							}, 2000);	
						}

					}
				});


			}
		}

	}
	/**
	 * The toast uses the application context, so it stays visible after finish() closes this
	 * screen and Login opens.
	 */
	private void onNext(AlertDialog dialog, JSONObject json) {
		dialog.dismiss();
		Toast.makeText(getApplicationContext(), "Senha alterada com sucesso.", Toast.LENGTH_LONG).show();		
		try {
			
			this.finish();
			startActivity(new Intent(this, Login.class));
		} catch (Exception e) {}
	} 
}
