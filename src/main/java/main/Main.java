/*
 * Hosts the five-page main screen. onCreate registers for GCM push, collects the tab icons and
 * labels, stores the activity in INSTANCE and calls initPager, which attaches MainTabPagerAdpter
 * to the ViewPager and the tab strip. On every page change the listener updates the shared topo
 * header, asks the adapter to drop page loads and recolors the icons and labels so only the
 * selected page uses menuEscuro. The icons, texts and titles lists are indexed by page position,
 * so their order must follow the adapter's page order.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gcm.GCMRegistrar;
import com.dorlabex.spotart_arquitetos.R;
import com.dorlabex.spotart_arquitetos.GCMIntentService;

import rallarel.Dialogs;

import java.util.ArrayList;
import java.util.List;

import topo.Topo;

public class Main extends Activity{
	/**
	 * Holds the latest created Main. The page listener reaches topo through it, so it is set in
	 * onCreate before initPager wires that listener.
	 */
	public static Main INSTANCE;
	public static String TAG = "MAIN";
	//==============================================================
	//  Views
	//==============================================================
	protected AQuery aq;
	
	public ViewPager vp;
	public MainTabPagerAdpter adapterPager;
	protected PagerSlidingTabStrip tabs;
	protected List<ImageView>icons = new ArrayList<ImageView>();
	protected List<TextView>texts = new ArrayList<TextView>();	
	public Topo topo;
	//==============================================================
	//  Variaveis
	//==============================================================
	private String [] titles;
	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the activity; the dialog's callback decides
		// what happens.
		Dialogs.addYesNo( this , "Gostaria de sair do aplicativo?", new Dialogs.CALL() {
			
			@Override
			public void call(String values, int position) {
				// Position 0 opens the home screen with an ACTION_MAIN/CATEGORY_HOME intent, which
				// moves the app to the background without finishing this activity.
				if(position==0){
			        Intent startMain = new Intent(Intent.ACTION_MAIN);
			        startMain.addCategory(Intent.CATEGORY_HOME);
			        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        Main.this.startActivity(startMain);
				}
					
			};
		}, "Ok","Cancelar");
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.main );
		//	NOTIFICACAO
		try{
			// Registration errors are only logged, so the rest of onCreate still runs.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		}catch (Exception e) {
			Log.e("ERRO", e.getMessage());
		}
		
		
		// Index n is the header title for page n and is upper-cased on selection; for example,
		// position 3 shows EXTRATO.
		titles = new String[5];
		titles[0] = "Artistas";
		titles[1] = "Acervo";
		titles[2] = "Lista";
		titles[3] = "Extrato";
		titles[4] = "Mais";
		
		aq = new AQuery(this);
		vp = (ViewPager) aq.id(R.id.view_pager).getView();
		tabs = (PagerSlidingTabStrip) aq.id(R.id.tabs).getView();
		topo = (Topo) aq.id(R.id.topo).getView();
		topo.inicialize();
					
				
		icons.add(aq.id(R.id.i1).getImageView());
		icons.add(aq.id(R.id.i2).getImageView());
		icons.add(aq.id(R.id.i3).getImageView());
		icons.add(aq.id(R.id.i4).getImageView());
		icons.add(aq.id(R.id.i5).getImageView());
		
		texts.add(aq.id(R.id.t1).getTextView());		
		texts.add(aq.id(R.id.t2).getTextView());		
		texts.add(aq.id(R.id.t3).getTextView());		
		texts.add(aq.id(R.id.t4).getTextView());		
		texts.add(aq.id(R.id.t5).getTextView());		
						
		aq.id(R.id.c1).getView().setEnabled(false);
		aq.id(R.id.c2).getView().setEnabled(false);
		aq.id(R.id.c3).getView().setEnabled(false);
		aq.id(R.id.c4).getView().setEnabled(false);
		aq.id(R.id.c5).getView().setEnabled(false);
		
		INSTANCE = this;
		
		initPager();
	}

	private void initPager(){
    	try{
    		adapterPager = new MainTabPagerAdpter( this );
			// The adapter must be set before tabs.setViewPager, because the strip builds its tabs
			// from the pager's adapter.
			vp.setAdapter( adapterPager );
			
			Typeface typeFace = Typeface.createFromAsset( getAssets() , "gr.otf" );
			tabs.setTypeface( typeFace, Typeface.NORMAL );
			tabs.setIndicatorHeight( 8 );
			tabs.setTextSize( 32 );
			tabs.setAllCaps( true );
			tabs.setVisibility( View.VISIBLE );
			tabs.setViewPager( vp );
			tabs.setDividerColor( Color.parseColor( "#1c1c1c" ) );
						
			// Colors start as if page 0 were selected, because ViewPager does not report the
			// initial page through onPageSelected.
			addFilter(aq.id(R.id.i1).getImageView()	,texts.get(0));
			removeFilter(aq.id(R.id.i2).getImageView()	,texts.get(1));
			removeFilter(aq.id(R.id.i3).getImageView()	,texts.get(2));
			removeFilter(aq.id(R.id.i4).getImageView()	,texts.get(3));
			removeFilter(aq.id(R.id.i5).getImageView()	,texts.get(4));

			// The listener goes on the strip rather than the pager, because the strip installs
			// itself as the pager's listener and forwards the events.
			tabs.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// For example, position 1 shows gridBtn and sets the title to ACERVO. Position
					// 2 also calls lista.addAlert, and every other position hides gridBtn.
					if(arg0==2) adapterPager.lista.addAlert();
					if( arg0==1 ) Main.INSTANCE.topo.gridBtn.setVisibility(View.VISIBLE);
					else Main.INSTANCE.topo.gridBtn.setVisibility(View.GONE);
					Main.INSTANCE.topo.titulo.setText(titles[arg0].toUpperCase());					
					adapterPager.removeLoads();
					
					int aux = 0;
					// aux counts along with the loop, so position 3 darkens the fourth icon and
					// its label and lightens the other four.
					for(ImageView i : icons){
						if(aux == arg0) addFilter(i, texts.get(aux));
						else removeFilter(i, texts.get(aux));
						aux++;
					}										
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
								
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {}
				
			});			

    	}catch (Exception e) {
    		Log.e(TAG, "ERRO " + e.getMessage());
		}
    	
	}
	private void addFilter(ImageView v ,TextView t){
    	try{
    		v.setColorFilter( getResources().getColor( R.color.menuEscuro ));
        	t.setTextColor( getResources().getColor( R.color.menuEscuro ));    		
    	}catch (Exception e) {
    		Log.e(TAG, "ERRO " + e.getMessage());
		}
    		
	}
    private void removeFilter(ImageView v ,TextView t){
    	try{
    		v.setColorFilter( getResources().getColor( R.color.menuClaro ));
        	t.setTextColor( getResources().getColor( R.color.menuClaro ));    		
    	}catch (Exception e) {
    		Log.e(TAG, "ERRO " + e.getMessage());
		}
    		
	}
}
