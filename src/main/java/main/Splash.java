/*
 * Shows the splash layout for 2000 ms, then finishes and opens Login or Main depending on the
 * stored "nome" preference. onDestroy cancels the delayed hand-off.
 */
package main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import artistas.Artistas;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import login.Login;

public class Splash extends ActionBarActivity {
	AQuery aq;
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.splash );
		aq = new AQuery( this );
		
		handler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				try{
					finish();
					
					// A missing or empty "nome" leads to Login, which is the state after logout in
					// Mais stores "". A non-empty value sets Artistas.UPDATE before opening Main.
					if(!App.APP.pref.isValidationPreferences( "nome" )) startActivity( new Intent( Splash.this , Login.class ) );
					else {
						if(!App.APP.pref.getStringPreferences( "nome" ).equals("" ) ){
							Artistas.UPDATE=true;
							startActivity( new Intent( Splash.this , Main.class ) );
						}
						else startActivity( new Intent( Splash.this , Login.class ) );							
					}
				}catch ( Exception e ) {}
			}
		}, 2000);
		
	}
	@Override
	protected void onDestroy() {
		// Leaving during the 2 s (Back) drops the pending hand-off.
		handler.removeCallbacksAndMessages( null );
		super.onDestroy();
	}
}
