/*
 * Shows the login screen. It applies a custom font, wires buttons for a contact email, password
 * recovery and sign-up, and validates email and password before handing them to RequestApp. While
 * the request runs, a non-cancelable dialog is shown. Success opens Main; an error shows its
 * message in that dialog for two seconds before closing it.
 */
package login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import esqueceu.Esqueceu;

import rallarel.Fonts;
import rallarel.NetworkUtils;
import rallarel.Teclado;

import main.Main;

import model.DataObras;
import model.RequestApp;

@SuppressLint("ShowToast")
public class Login extends ActionBarActivity implements View.OnClickListener {

	private AQuery aq;
	private EditText email, senha;

	private Button logar,cadastro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                          // Adding an existing column makes ALTER TABLE throw, so the empty catch
                          // lets every launch after the first continue to the layout.
                          try {ActiveAndroid.execSQL("ALTER TABLE artistas ADD COLUMN count_jobs INTEGER;");
                          }catch(Exception e){}
		setContentView(R.layout.login);
		aq = new AQuery(this);
		initViews();
		initEvents();
        DataObras.onFilter();

	}

	@Override
	public void onBackPressed() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	public void initViews() {
		// One catch covers the whole block, so a missing view silently skips the rest of the font
		// setup; the click bindings below still run.
		try {
                email = ((EditText) aq.id(R.id.email).getView());
                senha = ((EditText) aq.id(R.id.senha).getView());

                logar = ((Button) aq.id(R.id.logar).getView());
                cadastro = ((Button) aq.id(R.id.cadastro).getView());
                Fonts.addFont(this,"gr.otf",aq.id(R.id.email).getEditText(),Typeface.NORMAL);
                Fonts.addFont(this,"gr.otf",aq.id(R.id.senha).getEditText(),Typeface.NORMAL);
                Fonts.addFont(this,"gr.otf",aq.id(R.id.logar).getButton(),Typeface.NORMAL);
                Fonts.addFont(this,"gr.otf",aq.id(R.id.loginEsqueceu).getButton(),Typeface.NORMAL);
                Fonts.addFont(this,"gr.otf",aq.id(R.id.contato).getButton(),Typeface.NORMAL);
                Fonts.addFont(this,"gr.otf",aq.id(R.id.t1).getTextView(),Typeface.NORMAL);
                email.requestFocus();

		} catch (Exception e) {
		}
                
		// AQuery's clicked(this, name) calls the public method of that name by reflection, which
		// is why the onClick handlers below are public.
		aq.id(R.id.contato).clicked(this, "onClickContato");
		aq.id(R.id.loginEsqueceu).clicked(this, "onClickEsqueceu");
		aq.id(R.id.cadastro).clicked(this, "onClickCadastro");
		
		Fonts.addFont(this,"gr.otf",cadastro,Typeface.NORMAL);
	}
	public void onClickContato(){
	  rallarel.Email.send(this,"contato@servico.example","Quero ser um artista","Enviado via mobile");
	}
	public void onClickEsqueceu(){
	 startActivity(new Intent(this,Esqueceu.class));
	}
	public void onClickCadastro(){
	 startActivity(new Intent(this,Cadastro.class));
	}
	

	public void initEvents() {
		// The keyboard opens one second later on whichever view then has focus, normally email,
		// which was focused in initViews.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Teclado.showSoftKeyboard(Login.this, getWindow().getCurrentFocus());
				} catch (Exception e) {}
			}
		}, 1000);
		removeErro(email);
		removeErro(senha);
		aq.id(R.id.logar).clicked(this);
		aq.id(R.id.all).clicked(this);
		// Next on email validates it, and Send on the password acts like tapping logar. Both
		// listeners return false, so the keyboard's default action still runs.
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {	
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					try {validateEmail();} catch (Exception e) {}
				}
				return false;
			}
		});
		senha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {	
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					try {onClick(logar);} catch (Exception e) {}
				}
				return false;
			}
		});
	}

	private void removeErro(final EditText value) {
		// Clears the error mark when the field gains focus; losing focus leaves it as it is.
		value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try { value.setError("");value.setError(null); }catch (Exception e) {}
				}
			}
		});
	}

	/**
	 * Validando o email
	 *
	 */
	private boolean validateEmail() {
		boolean st = true;
		if (!isValidEmail(email.getText().toString())) {
			st = false;
			email.setError("Preencha o campo corretamente");
		} else {
			email.setError("");
			email.setError(null);
		}
		return st;
	}

	/**
	 * Validando a senha
	 *
	 */
	private boolean validateSenha() {
		boolean st = true;
		// Only an exactly empty string fails, so a password of spaces passes.
		if (senha.getText().toString().equals("")) {
			st = false;
			senha.setError("Preencha o campo corretamente");
		} else {
			senha.setError("");
			senha.setError(null);
		}
		return st;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return TextUtils.isEmpty(target) ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logar) {
			try {onClickLogar();} catch (Exception e) {}
		}
		// A separate if, not else-if, although a view can match only one of the two ids.
		if (v.getId() == R.id.all)
			try {Teclado.hideSoftKeyboard(this, senha.getApplicationWindowToken());} catch (Exception e) {}
	}

	private void onClickLogar() {
		if (NetworkUtils.isNetworkConnected(this)== false) {
			Toast.makeText(getApplicationContext(),getString(R.string.semConexao), Toast.LENGTH_LONG).show();
		} else if (validateSenha() && validateEmail()) {
			final AlertDialog dialog  = new AlertDialog.Builder(Login.this).create();
			dialog.setMessage("Buscando.");dialog.setCancelable(false);
			dialog.show();
			new RequestApp().inicialize(this,email.getText().toString(),senha.getText().toString(), new RequestApp.CALL() {
				@Override
				public void onErro(String value) {
					Log.e("ERRO",value);
					dialog.setMessage(value);
					// Keeps the error text visible for two seconds before closing the dialog.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 2000);
				}
				@Override
				public void onComplete() {
					dialog.dismiss();
					// Login is not finished, so it stays beneath Main on the back stack.
					Login.this.startActivity(new Intent(Login.this, Main.class));}});}}

	@Override
	protected void onDestroy() {
		// Asks AQuery to dismiss and cancel its ajax work; failures are ignored so super.onDestroy
		// still runs.
		try {
			aq.dismiss();aq.ajaxCancel();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
