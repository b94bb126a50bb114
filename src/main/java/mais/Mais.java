/*
 * Page view at position 4 of the main pager. It inflates the mais layout into itself and, in
 * INICIALIZE, binds the logout, bank and personal-data rows to methods of this class. Logout
 * clears "nome" after confirmation and opens Login; the bank and personal rows start their own
 * activities.
 */
package mais;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import banco.Banco;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;

import login.Login;

import pessoais.Pessoais;

public class Mais extends RelativeLayout {

	/*
	 * POSITION	0 	MAIS
	 * 	1		PESSOAL
	 * 			BANCO
	 * 			SAIR(VOLTA PARA TELA DE LOGIN)
	 */
	View view;
	private boolean iniciado = false;
	AQuery aq;
	public int position;
	public Mais( Context context ) {
		super( context );
		inflate();
	}
	
	public Mais(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}
	private void inflate(){
		LayoutInflater inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
		view = inflater.inflate( R.layout.mais , this , true );
	}	

	public void INICIALIZE(int page, String title) {
		position = page;
		if( !iniciado ){
			aq = new AQuery( view );
			// AQuery's clicked(handler, name) calls the handler method by name through reflection,
			// so onClickSair, onClickBanco and onClickPessoal must stay public with exactly these
			// names.
			aq.id(R.id.clickSair).clicked( this, "onClickSair" );	
			aq.id(R.id.clickBanco).clicked( this, "onClickBanco" );	
			aq.id(R.id.clickPessoal).clicked( this, "onClickPessoal" );	
		}
	}
	public void onClickSair() {
		Dialogs.addYesNo( getContext() , "Logout?", new Dialogs.CALL() {
			@Override
			public void call(String values, int position) {
				if(position==0){
					// Storing "" makes Splash send the user to Login on the next start.
					App.APP.pref.addCommitPreferences( "nome", "" );
					view.getContext().startActivity( new Intent( view.getContext() , Login.class ) );
				}
			}
			
		}, "Ok","Cancelar");		
	}
	public void onClickBanco(){
		view.getContext().startActivity( new Intent( getContext() , Banco.class ) );
	}
    public void onClickPessoal() {
		view.getContext().startActivity( new Intent( getContext() , Pessoais.class ) );
    }
	/**
	 * Empty hook that MainTabPagerAdpter.removeLoads calls on every page change.
	 */
	public void removeLoad() {
		
	}	
	
}
