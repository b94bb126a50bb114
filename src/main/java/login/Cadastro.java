/*
 * Runs a sign-up screen. It styles and wires the form, checks the fields in a fixed order when
 * send is tapped, and passes name, email and password to an AQuery ajax request whose JSON reply
 * is shown as a toast. Two buttons each let the user pick a gallery photo or take one with the
 * camera through ImageChooserManager. The fotoCurrent field records which button started the
 * choice, so onImageChosen stores the resulting paths in the matching set of fields. Because the
 * chooser leaves the activity, onActivityResult hands the result back to the manager, rebuilding
 * it from saved state if the activity was recreated.
 */
package login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;
import rallarel.Fonts;
import rallarel.Teclado;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form buttons and as the image chooser's listener, so
 * chosen images come back through onImageChosen.
 */
public class Cadastro extends Activity implements View.OnClickListener,ImageChooserListener{

    /**
     * Bound in initViews; novaSenha holds the repeated password and must equal senha for
     * isValidation to pass.
     */
    EditText nome,email,senha,novaSenha;
    AlertDialog alert;
    JSONObject json;
    boolean debug = false;
    	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cadastro);
		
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
		initEvents();		
	}
       
	/**
	 * Binds the four inputs and applies the gr.otf font to inputs, labels and buttons through
	 * Fonts.addFont. Clicks from send, all, the scroll view, cau and contrato are routed to this
	 * activity's onClick.
	 */
	private void initViews() {
         nome = (EditText)findViewById(R.id.nome);
         email = (EditText)findViewById(R.id.email);
         senha = (EditText)findViewById(R.id.senha);
         novaSenha= (EditText)findViewById(R.id.senhanova);
  
         
         Fonts.addFont(this,"gr.otf",nome,Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",email,Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",senha,Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",novaSenha,Typeface.NORMAL);

         
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t1),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t2),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t3),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t4),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t5),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t6),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t7),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t8),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t9),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(TextView)findViewById(R.id.t10),Typeface.NORMAL);

         
         Fonts.addFont(this,"gr.otf",(Button)findViewById(R.id.send),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(Button)findViewById(R.id.cau),Typeface.NORMAL);
         Fonts.addFont(this,"gr.otf",(Button)findViewById(R.id.contrato),Typeface.NORMAL);
            
        
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(com.rey.material.R.id.scroll).setOnClickListener(this);
        findViewById(R.id.cau).setOnClickListener(this);
        findViewById(R.id.contrato).setOnClickListener(this);
	}
	
	private void initEvents() {}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.all || v.getId() == com.rey.material.R.id.scroll )onClickRemoveKeyboard();
                else if(v.getId() == R.id.send )onClickSend();
                else if(v.getId() == R.id.cau )onClickCau();
                else if(v.getId() == R.id.contrato )onClickContrato();
	}	
	private void onClickRemoveKeyboard() {
		// Any view of the window yields the same application window token, so nome's token serves
		// no matter which field has focus.
		Teclado.hideSoftKeyboard(this,nome.getApplicationWindowToken());
	}     
        
    /**
     * Nothing is sent unless isValidation passes; a failure has already shown its own dialog and
     * marked the field.
     */
    private void onClickSend() {
    try{
    if(isValidation()){
        final ProgressDialog dialog =ProgressDialog.show(this,"SpotArt", "Buscando.",true);
        dialog.show();
        AQuery aq = new AQuery(this);
        // Only the three text fields go into the request; novaSenha is used only to confirm the
        // password beforehand.
        Map<String, Object> params = new HashMap<String, Object>();
        Log.e("name",nome.getText().toString());
        Log.e("email",email.getText().toString());
        params.put("name",nome.getText().toString());
        params.put("email",email.getText().toString());
        params.put("password",senha.getText().toString());
        try{
        thumbnailFilePath.equals("");
        }catch(Exception e){Log.e("ERRO 1",e.getMessage());}
        try{
        if(!thumbnailFilePath2.equals(""))Log.e("FILE 2",thumbnailFilePath2);
        }catch(Exception e){Log.e("ERRO 2",e.getMessage());}
        
        AjaxCallback cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
            	dialog.dismiss();
                try {
                    Log.e("JSON",json.toString());
                    if(json.getBoolean("status"))Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_SHORT).show();
                    else Toast.makeText(getApplicationContext(),"Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();
                } catch(Exception e) {Toast.makeText(getApplicationContext(),"Estamos melhorando nossos serviços", Toast.LENGTH_SHORT).show();}}};
        // The request is asynchronous, so the method returns while the progress dialog is still
        // showing; the callback closes it later.
        aq.ajax("https://www.servico.example/webservice/arquiteto-cadastro",params,JSONObject.class,cb);}
        }catch(Exception e){}
    }

    /**
     * Paths of the photo chosen for the cau button, filled by onImageChosen; they stay empty until
     * a photo is picked.
     */
    private String originalFilePath = "";
    private String thumbnailFilePath = "";
    private String thumbnailSmallFilePath = "";

    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }
    
    /**
     * Stops at the first failure, so only one dialog appears. The order is empty name, invalid
     * email, empty senha, empty novaSenha, then unequal passwords. Lengths count untrimmed text,
     * so a single space passes. Example: senha "abc" and novaSenha "abd" pass every emptiness
     * check and fail on the last one.
     */
    private boolean isValidation(){
    boolean st =false;        
    if(nome.getText().toString().length() <=0 ){
        dialog("Vefique o campo nome");
        nome.requestFocus();nome.setError("Incorreto");}
    else if(!isValidEmail(email.getText().toString())){
        dialog("Vefique o campo email");
        email.requestFocus();email.setError("Incorreto");}
    else if(senha.getText().toString().length() <=0 ){
        dialog("Vefique o campo senha");
        senha.requestFocus();senha.setError("Incorreto");}
    else if(novaSenha.getText().toString().length() <=0 ){
        dialog("Vefique o campo senha");
        novaSenha.requestFocus();novaSenha.setError("Incorreto");}
    else if(!novaSenha.getText().toString().equals(senha.getText().toString())){
        dialog("Senhas diferentes.");
        senha.requestFocus();senha.setError("Incorreto");
        novaSenha.requestFocus();novaSenha.setError("Incorreto");}
    else st = true;
	return st;
}
    /**
     * The message is set on the builder before show(), which builds and shows a new dialog
     * carrying it; ok simply cancels.
     */
    private void dialog(String value) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Cadastro.this);
        builder1.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();}
                });
             alert = builder1.create();builder1.setMessage(value);
        builder1.show();}
    
    public final static boolean isValidEmail(CharSequence target) {
    // TextUtils.isEmpty rejects both null and empty input before any matching; otherwise the whole
    // text must match Android's EMAIL_ADDRESS pattern.
    return TextUtils.isEmpty(target) ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();}  
    /**
     * chooserType and filePath describe the pending camera or gallery request, so
     * reinitializeImageChooser can rebuild the manager after a recreation.
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;
    private String filePath;
    /**
     * Paths of the photo chosen for the contrato button, the counterpart of the cau fields.
     */
    private String originalFilePath2 = "";
    private String thumbnailFilePath2 = "";
    private String thumbnailSmallFilePath2 = "";
    /**
     * fotoCurrent is set before the list opens so onImageChosen knows which fields to fill.
     * Choosing Camera captures a new photo; any other entry opens the gallery.
     */
    public void onClickCau() {
        fotoCurrent = "cau";  
        String[] list = {"Fotos", "Camera"};
        Dialogs.addList("SpotArt - modo de carregamento", this, list,new Dialogs.CALL() {
            public void call(String value, int position) {
                if (value.equalsIgnoreCase("Camera"))takePicture();
                else chooseImage();}});
    }
        /**
         * Same flow as onClickCau, but tags the result for the contract fields.
         */
        public void onClickContrato() {
        fotoCurrent = "contrato";
            String[] list = {"Fotos", "Camera"};
        Dialogs.addList("SpotArt - modo de carregamento", this, list,new Dialogs.CALL() {
            public void call(String value, int position) {
                if (value.equalsIgnoreCase("Camera"))takePicture();
                else chooseImage();}});
    }
        
        
    private String idFoto = "";
   
    @Override
    public void onImageChosen(final ChosenImage image) {
        // Work is posted to the UI thread because it changes button text. A null image, or a
        // fotoCurrent matching neither button, leaves every field untouched. idFoto takes the
        // latest thumbnail from either button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    if ("cau".equals(fotoCurrent)) {
                        idFoto = image.getFileThumbnail();
                        originalFilePath = image.getFilePathOriginal();
                        thumbnailFilePath = image.getFileThumbnail();
                        thumbnailSmallFilePath = image.getFileThumbnailSmall();
                        ((Button) findViewById(R.id.cau)).setText("CAU (alterar)");
                    }else if ("contrato".equals(fotoCurrent)) {
                        idFoto = image.getFileThumbnail();
                        originalFilePath2 = image.getFilePathOriginal();
                        thumbnailFilePath2 = image.getFileThumbnail();
                        thumbnailSmallFilePath2 = image.getFileThumbnailSmall();
                        ((Button) findViewById(R.id.contrato)).setText("Contrato (alterar)");
                    }
                }
            }
        });
    }

    @Override
    public void onError(String s) {}
    private String fotoCurrent = "";
    /**
     * A new manager is built per request. filePath keeps the path returned by choose(), which the
     * manager needs again after a recreation. Exceptions are only printed, so the user sees no
     * message.
     */
    private void takePicture() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_CAPTURE_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as takePicture, but with the pick-picture type, which opens the gallery.
     */
    private void chooseImage() {
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_PICK_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unrelated request codes are ignored. If the activity was recreated
        // while the camera or gallery was open, imageChooserManager is null. It is then rebuilt
        // from the restored chooserType and filePath before submit receives the data.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    // The chooser's type, path and target button outlive a re-creation while the camera or gallery
    // is open.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        outState.putString("foto_current", fotoCurrent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        chooserType = savedInstanceState.getInt("chooser_type");
        filePath = savedInstanceState.getString("media_path");
        // Restoring fotoCurrent lets a photo returned after recreation still go to the button that
        // requested it.
        fotoCurrent = savedInstanceState.getString("foto_current");
    }

    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        // reinitialize(filePath) points the fresh manager at the path saved before the activity
        // left.
        imageChooserManager.reinitialize(filePath);
    }  
    private class PhotoUploadResponseHandler implements ResponseHandler<Object> {
        @Override
        public Object handleResponse(HttpResponse response)
                throws ClientProtocolException, IOException {   
            // Reads the whole response body into a string and logs it; the method returns null in
            // every case.
            HttpEntity r_entity = response.getEntity();
            String responseString = EntityUtils.toString(r_entity);
            Log.d("UPLOAD", responseString);
            return null;}}
}
