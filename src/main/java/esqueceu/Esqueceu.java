/*
 * Runs the password-recovery screen: the user types an email, and tapping the send button checks
 * connectivity, validates the address and posts it to the recovery endpoint through AQuery. A
 * non-cancelable dialog covers the screen while the request runs. If the server reports success
 * the dialog closes and the token screen opens. Otherwise the server's message, or a fixed
 * fallback text when the response can't be read, stays in the dialog for two seconds before it
 * closes. Field errors are cleared whenever the field regains focus.
 */
package esqueceu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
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

import org.json.JSONObject;

import token.Token;

@SuppressLint("ShowToast")
public class Esqueceu extends ActionBarActivity implements View.OnClickListener {

	
	private Button logar;
	/**
	 * Bound to this activity in onCreate and used for view lookups and the recovery request;
	 * onDestroy releases it.
	 */
	private AQuery aq;
	private EditText email;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueceu);
	    
		aq = new AQuery(this);

		initViews();
		initEvents();
	}

	public void initViews() {
		try {
			email = (EditText) aq.id(R.id.email).getView();
			logar = (Button) aq.id(R.id.logar).getView();
			// Font setup shares the try with the view lookups, so if any of it throws, the
			// remaining fonts and the focus request are skipped, but the back-button wiring below
			// still runs.
			Fonts.addFont(this, "gr.otf", aq.id(R.id.email).getEditText(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.logar).getButton(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.voltar).getButton(), Typeface.NORMAL);
			email.requestFocus();
		} catch (Exception e) {
		}
		// AQuery finds this handler by its name through reflection, so renaming or making
		// onClickVoltar non-public silently breaks the back button.
		aq.id(R.id.voltar).clicked(this, "onClickVoltar");
	}
	
	public void onClickVoltar(){
		onBackPressed();
	}
	
	
	
	public void onClickEsqueceu(){
		
	}


	public void initEvents() {
		Handler handler = new Handler();
        // The keyboard opens one second after setup, for whichever view holds focus then, normally
        // the email field focused in initViews.
        handler.postDelayed(new Runnable() {
            public void run() {
            	try {
            		Teclado.showSoftKeyboard(Esqueceu.this, getWindow().getCurrentFocus());
				} catch (Exception e) {
				}
            }
        }, 1000);
		// Needs email to be bound already, so initViews must run before initEvents.
		removeErro(email);
		aq.id(R.id.logar).clicked(this);
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing "next" on the keyboard only shows or clears the inline error; it does
				// not send anything.
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					try {
						validateEmail();
					} catch (Exception e) {
						
					}
				}
				// Returning false leaves the keyboard's default handling of the action in place.
				return false;
			}
		});
	}

	private void removeErro(final EditText value) {
		value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// Only gaining focus clears the error; leaving the field keeps it.
				if (hasFocus) {
					try {
						value.setError("");
						value.setError(null);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Returns true for a well-formed address and clears any error; otherwise sets the inline error
	 * and returns false.
	 */
	private boolean validateEmail() {
		final boolean status;
		if (!isValidEmail(email.getText().toString())) {
			email.setError("Preencha o campo corretamente");
			status = false;
		} else {
			email.setError("");
			email.setError(null);
			status = true;
		}
		return status;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logar) {
			try {
				onClickLogar();
			} catch (Exception e) {
			}
		} 
	}

	private void onClickLogar() {
		initModel();
	}


	@Override
	protected void onDestroy() {
		try {
			// Cancels pending AQuery requests before the activity goes away.
			aq.dismiss();
			aq.ajaxCancel();
		} catch (Exception e) {
		}
		super.onDestroy();
	}



	// AQUERY
	public void initModel() {
		// With no connection only a toast is shown and the email is not validated.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), getString(R.string.semConexao), Toast.LENGTH_LONG).show();
		} else {
			if(validateEmail()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("email",email.getText());
				Teclado.hideSoftKeyboard(this, email.getApplicationWindowToken());

				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage("Buscando.");
				// The user can't dismiss the dialog; only the callback paths below close it.
				dialog.setCancelable(false);
				dialog.show();
				aq.ajax(App.SERVER_ESQUECEU, params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						try {
							// Expects a "return" object holding a boolean "status" and, on
							// failure, a "message"; a missing response or key throws into the
							// catch.
							if (json.getJSONObject("return").getBoolean("status")) {
								onNext(dialog, json);
							} else {
								dialog.setMessage(json.getJSONObject("return").getString("message"));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										dialog.dismiss();
									}
								}, 2000);
							}
						} catch (Exception e) {
							// Any parsing failure gets the same generic text and the same
							// two-second auto-close as a server-side refusal.
							dialog.setMessage("Estamos melhorando nossos serviços.");
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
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
	 * Dismisses the dialog before opening the token screen; this activity stays on the back stack.
	 */
	private void onNext(final AlertDialog dialog, JSONObject json) {
		dialog.dismiss();
		try {
			startActivity(new Intent(this, Token.class));
		} catch (Exception e) {
			
		}
	}

}
