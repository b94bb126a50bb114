/*
 * Shows and edits the user's bank details: bank, agency, account number, account type and a masked
 * CPF. On creation the fields are bound, the CPF mask is attached, and the values are filled from
 * the JSON cached under the "json2" preference. Send checks the CPF, posts every field with the
 * stored user id, and only on a true "status" reply writes the edited values back into that cached
 * JSON. Fields, views and listeners are set up once, in onCreate.
 */
package banco;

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

import rallarel.Dialogs;
import rallarel.Fonts;
import rallarel.Mask;
import rallarel.Teclado;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Banco extends Activity implements View.OnClickListener {
    /**
     * Bound in initViews; every other method reads them, so they must be set before initEvents and
     * initModel run.
     */
    EditText cpf,agencia,banco,conta,tipo;
    /**
     * Read from the "id" preference and sent as the "id" parameter with each save request.
     */
    String id;
    AlertDialog alert;
    /**
     * Cached profile parsed in initModel; onComplete edits its "data" object in place and stores
     * it again, so if parsing failed it stays null and nothing is saved.
     */
    JSONObject json;
    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide animation set in onCreate, so leaving the screen mirrors
        // entering it.
        super.onBackPressed(); overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banco);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        // Both the back control and the view "v" route through onBackPressed, so the exit
        // animation also plays for them.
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
        // Order matters: initViews assigns the EditText fields that initEvents and initModel then
        // dereference.
        initViews();
        initEvents();
        initModel();
    }

    /**
     * Each getString throws when its key is missing, and the catch skips the rest; for example,
     * with no "agency" key, bank is filled but agency, account, type and CPF stay empty.
     */
    private void initModel() {
        try {
            json = new JSONObject(App.APP.pref.getStringPreferences("json2"));
            banco.setText(json.getJSONObject("data").getString("bank"));
            agencia.setText(json.getJSONObject("data").getString("agency"));
            conta.setText(json.getJSONObject("data").getString("account_number"));
            tipo.setText(json.getJSONObject("data").getString("account_type"));
            cpf.setText(json.getJSONObject("data").getString("cpf"));
        }catch (Exception e){}
    }

    /**
     * Runs from the send callback after a true "status"; copies the on-screen text into json.data
     * and commits the whole document back to "json2", so reopening the screen shows what was
     * saved.
     */
    public void onComplete(){
        try {
            json.getJSONObject("data").put("bank", banco.getText().toString());
            json.getJSONObject("data").put("agency",agencia.getText().toString());
            json.getJSONObject("data").put("account_number", conta.getText().toString());
            json.getJSONObject("data").put("account_type", tipo.getText().toString());
            json.getJSONObject("data").put("cpf", cpf.getText().toString());
            App.APP.pref.addCommitPreferences("json2",json.toString());
        }catch (Exception e){}
    }

    private void initViews() {
        banco = (EditText) findViewById(R.id.banco);
        agencia = (EditText) findViewById(R.id.agencia);
        conta = (EditText) findViewById(R.id.conta);
        tipo = (EditText) findViewById(R.id.tipo);
        cpf = (EditText) findViewById(R.id.cpf);
        Fonts.addFont(this, "gr.otf", banco, Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", agencia, Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", conta, Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", tipo, Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", cpf, Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) findViewById(R.id.t1), Typeface.NORMAL);
        Fonts.addFont(this,"gr.otf",(TextView) findViewById(R.id.t2),Typeface.NORMAL);
        Fonts.addFont(this,"gr.otf",(TextView) findViewById(R.id.t3),Typeface.NORMAL);
        Fonts.addFont(this,"gr.otf",(TextView) findViewById(R.id.t4),Typeface.NORMAL);
        Fonts.addFont(this,"gr.otf",(TextView) findViewById(R.id.t5),Typeface.NORMAL);
        Fonts.addFont(this,"gr.otf",(Button) findViewById(R.id.send),Typeface.NORMAL);
        // Not focusable, so tapping it opens the account-type list in onClick instead of the
        // keyboard.
        tipo.setFocusable(false);
        conta.setOnClickListener(this);
        tipo.setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        // Taps on the background container and the scroll view hide the soft keyboard.
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(com.rey.material.R.id.scroll).setOnClickListener(this);
        try {
            id = App.APP.pref.getStringPreferences("id");
        }catch (Exception e){}
    }
    private void initEvents() {
        // The mask yields 14 characters when complete, such as "123.456.789-01"; isValidation
        // relies on that length.
        cpf.addTextChangedListener(Mask.insert("###.###.###-##",cpf));
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.all || v.getId()==com.rey.material.R.id.scroll) onClickRemoveKeyboard();
        else if(v.getId()==com.rey.material.R.id.scroll)onClickRemoveKeyboard();
        else if(v.getId()==R.id.tipo)onClickTipo();
        else if(v.getId()==R.id.send)onClickSend();
    }

    private void onClickRemoveKeyboard() {
        // Any view attached to this window gives a usable token; the bank field is used for it.
        Teclado.hideSoftKeyboard(Banco.this,banco.getApplicationWindowToken());
    }

    private void onClickTipo() {
        // The account type can only be one of these two labels, and the chosen label is stored and
        // sent as written.
        String [] list = new String[]{"Corrente","Poupança"};
        Dialogs.addList("Tipo",this,list,new Dialogs.CALL(){
            @Override
            public void call(String value, int position) {
                tipo.setText(value);
            }
        });
    }

    private void onClickSend(){
        if(isValidation()){
            // Dismissed first thing in the callback, so it closes on success, refusal and failure
            // alike.
            final ProgressDialog dialog = ProgressDialog.show(this,"SpotArt","Buscando.",true);
            dialog.show();
            AQuery aq = new AQuery(this);
            Map<String, Object> params = new HashMap<String, Object>();
            // Keys match those of the cached "data" object, so a successful save and the cache
            // stay aligned.
            params.put("id", id);
            params.put("cpf", cpf.getText().toString());
            params.put("account_number", conta.getText().toString());
            params.put("bank", banco.getText().toString());
            params.put("account_type", tipo.getText().toString());
            params.put("agency", agencia.getText().toString());
            // A failed request hands the callback a null JSON; json.toString then throws, which
            // lands in the catch and shows the generic message, as does a reply without a boolean
            // "status".
            aq.ajax("https://www.service.example/webservice/arquiteto-dados-bancarios", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    dialog.dismiss();
                    try{Log.e("JSON",json.toString());
                        if(json.getBoolean("status")){
                            Toast.makeText(getApplicationContext(),"Informações salvas",Toast.LENGTH_SHORT).show();
                            Banco.this.onComplete();
                        }else Toast.makeText(getApplicationContext(),"Estamos melhorando nossos serviços",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){Toast.makeText(getApplicationContext(),"Estamos melhorando nossos serviços",Toast.LENGTH_SHORT).show();}
                }
            });
        }
    }

    /**
     * Only the CPF is checked; the other fields may be sent empty.
     */
    private boolean isValidation() {
        // A CPF shorter than the full masked form, such as "123.456", is refused; an empty one is
        // sent as it is.
        if(cpf.getText().toString().length()>0 && cpf.getText().toString().length()<14){dialog("Verifique o campo CPF");return false;}
        return true;
    }
    /**
     * Builds a one-button alert whose "ok" closes it.
     */
    private void dialog(String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });alert = builder.create();
        builder.setMessage(value);
        builder.show();
    }
    /**
     * False for null or empty input; otherwise the whole text must match Android's built-in email
     * pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
