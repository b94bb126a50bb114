/*
 * Screen where the user types a code into the email field and submits it to the server; a match
 * opens the Senhas screen. onCreate wires views and then listeners. Tapping logar runs initModel,
 * which checks the network and that the field is not empty. It then posts the text as "token" to
 * App.SERVER_TOKEN behind a blocking dialog. The AjaxCallback either hands the response to onNext
 * or shows the server's message, or a generic one, for two seconds.
 */
package token;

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

import senhas.Senhas;

@SuppressLint("ShowToast")
public class Token extends ActionBarActivity implements View.OnClickListener
{
	private AQuery aq;

	private Button logar;

	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.token);
		aq = new AQuery(this);

		// initViews must come first: it assigns email, which initEvents dereferences, so swapping
		// the calls would fail on a null field.
		initViews();

		initEvents();
	}

	public void initViews()
	{
		try
		{
			email = (EditText) aq.id(R.id.email).getView();
			logar = (Button) aq.id(R.id.logar).getView();

			Fonts.addFont(this, "gr.otf", aq.id(R.id.email).getEditText(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.logar).getButton(), Typeface.NORMAL);
			Fonts.addFont(this, "gr.otf", aq.id(R.id.voltar).getButton(), Typeface.NORMAL);

			email.requestFocus();
		} catch (Exception e)
		{
		}

		// AQuery calls onClickVoltar by its name through reflection, so renaming that method
		// breaks the back button silently.
		aq.id(R.id.voltar).clicked(this, "onClickVoltar");
	}

	public void onClickVoltar()
	{
		onBackPressed();
	}

	public void onClickEsqueceu()
	{

	}

	public void initEvents()
	{

		// The keyboard is requested one second after creation, for whichever view then has focus,
		// normally email after requestFocus in initViews.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					Teclado.showSoftKeyboard(Token.this, getWindow().getCurrentFocus());
				} catch (Exception e)
				{}

			}
		}, 1000);

		removeErro(email);

		aq.id(R.id.logar).clicked(this);

		email.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Next action validates; returning false leaves the system's own handling
				// of the action, such as moving focus, in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT)
				{
					try
					{
						validateEmail();
					} catch (Exception e)
					{}
				}
				return false;
			}
		});
	}

	private void removeErro(final EditText value)
	{
		value.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Clears any error mark from the field as soon as it regains focus, so an old
				// message from validateEmail does not linger while typing.
				if (hasFocus)
				{
					try
					{
						value.setError("");
						value.setError(null);
					} catch (Exception e)
					{}

				}
			}
		});
	}

	private boolean validateEmail()
	{
		boolean ret = true;

		// Only emptiness is checked, so "   " (length 3) passes and is sent as is.
		if (email.getText().toString().length() == 0)
		{
			email.setError("Preencha o campo corretamente");
			ret = false;
		} else
		{
			email.setError("");
			email.setError(null);
		}
		return ret;
	}

	public final static boolean isValidEmail(CharSequence target)
	{
		if (TextUtils.isEmpty(target))
		{
			return false;
		} else
		{
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.logar)
		{
			try
			{
				onClickLogar();
			} catch (Exception e)
			{}
		}
	}

	private void onClickLogar()
	{
		initModel();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Pending requests are cancelled before the activity is torn down, so the callback
			// that updates the dialog is not left to run afterwards.
			aq.dismiss();
			aq.ajaxCancel();
		} catch (Exception e)
		{
		}
		super.onDestroy();
	}

	public void initModel()
	{
		// When offline, nothing is validated or sent; only the toast appears.
		if (!NetworkUtils.isNetworkConnected(this))
		{
			Toast.makeText(getApplicationContext(), getString(R.string.semConexao), Toast.LENGTH_LONG).show();

		} else
		{
			if (validateEmail())
			{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", email.getText());

				Teclado.hideSoftKeyboard(this, email.getApplicationWindowToken());
				// Not cancelable, so the screen stays blocked until the callback dismisses the
				// dialog, either in onNext or after 2000 ms.
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage("Buscando.");
				dialog.setCancelable(false);
				dialog.show();

				aq.ajax(App.SERVER_TOKEN, params, JSONObject.class, new AjaxCallback<JSONObject>()
				{
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status)
					{
						try
						{
							// The response must hold a "data" object with a boolean "status". A
							// null json, as on a failed request, or any missing key throws and
							// lands in the catch below.
							if (json.getJSONObject("data").getBoolean("status"))
							{
								onNext(dialog, json);
							} else
							{
								dialog.setMessage(json.getJSONObject("data").getString("message"));
								new Handler().postDelayed(new Runnable()
								{

									@Override
									public void run()
									{
										dialog.dismiss();
									}
								}, 2000);

							}
						} catch (Exception e)
						{
							dialog.setMessage("Estamos melhorando nossos serviços.");
							new Handler().postDelayed(new Runnable()
							{

								@Override
								public void run()
								{
									dialog.dismiss();
								}
							}, 2000);
						}
					}
				});
			}
		}
	}

	private void onNext(AlertDialog dialog, JSONObject json)
	{
		// The dialog is closed before reading "id", so if that key is missing it is still gone and
		// the user stays on this screen.
		dialog.dismiss();
		try
		{
			Intent i = new Intent(this, Senhas.class);
			i.putExtra("id", json.getJSONObject("data").getString("id"));
			startActivity(i);
		} catch (Exception e)
		{
		}
	}

}
