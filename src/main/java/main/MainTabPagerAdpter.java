/*
 * Serves the five main pages from view instances that are built once in the constructor and reused
 * for the adapter's lifetime. instantiateItem initializes the page for a position with its
 * one-based page number, adds it to the container and returns the view itself as the page key,
 * which isViewFromObject relies on. destroyItem detaches the view again, and fs tracks which
 * positions are attached.
 */
package main;

import calridor.Calridor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import artistas.Artistas;

import extrato.Extrato;

import java.util.ArrayList;
import java.util.List;

import lista.Lista;

import mais.Mais;

public class MainTabPagerAdpter extends PagerAdapter {
	protected Context mContext;
	public Artistas artista;
	public Mais perfil;
	public Lista lista;
	public Extrato extrato;
	public Calridor acervo;

	@Override
	public int getCount() { return 5; }

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) { return (arg0 == arg1); }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view only leaves the container. The same instance survives and is re-added on the
		// next instantiateItem for that position.
		fs.remove( position );
	    container.removeView((View) object);
				
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout v = null;
		
		if(position==0){
			// INICIALIZE receives position+1; for example, position 2 calls lista.INICIALIZE(3,
			// "").
			artista.INICIALIZE( position+1, "");	
			v = artista;
		} if(position==1){
			acervo.INICIALIZE( position+1, "");	
			v = acervo;
		} if(position==2){
			lista.INICIALIZE( position+1, "");	
			v = lista;
		} if(position==3){
			extrato.INICIALIZE( position+1, "");	
			v = extrato;
		} if(position==4){
			perfil.INICIALIZE( position+1, "");	
			v = perfil;
		}
		container.addView( v );
		fs.put( position , v );	
		return v;		
		
	}
	private SparseArray<Object> fs = new SparseArray<Object>();
	//==============================================================
	//  FRAGMENTO
	//==============================================================
	public MainTabPagerAdpter( Context context ) {	
		mContext = context;
		//==============================================================
		artista = new Artistas( context );
		perfil = new Mais( context);
		lista = new Lista( context );
		extrato = new Extrato( context );		
		acervo = new Calridor( context );
		//==============================================================
		fragments.add( artista );
		fragments.add( acervo );
		fragments.add( lista );
		fragments.add( extrato );
		fragments.add( perfil );
	}	
	private List<RelativeLayout> fragments = new ArrayList<RelativeLayout>();
	
	public void removeLoads(){
		// Main calls this on every page change so the pages can drop pending loads; the Mais hook
		// does nothing.
		perfil.removeLoad();		
		lista.removeLoad();		
		extrato.removeLoad();		
		lista.removeLoad();		
		artista.removeLoad();		
	}
	
	@Override
	public CharSequence getPageTitle( int position ) {
		// These strings label the tab strip, while Main's header uses its own titles array.
		return position==0?"ARTISTAS":position==1?"ACERVO":position==2?"LISTAS":position==3?"EXTRATO":"PERFIL";
	}
	
}
