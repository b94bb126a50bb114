/*
 * A RelativeLayout that shows the locally stored DataLista records, newest idRoot first, through a
 * ListaAdaper, and refreshes them when swiped. INICIALIZE must run first, because it sets up aq,
 * load, list and adapter, which every other method uses; later calls only reload from the
 * database. onRefresh asks RequestApp to sync, then refills the adapter on the UI thread of
 * Main.INSTANCE. Create and edit open ListaCadastro and pass it this instance through the static
 * ListaCadastro.CALL. A delete posts to a web service, and only on success removes the local row
 * and reloads.
 */
package lista;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.CustomSwipeRefreshLayout;
import rallarel.Dialogs;

import interfaces.ISimpleComplete;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;

import model.DataLista;
import model.RequestApp;

import org.json.JSONObject;

public class Lista extends RelativeLayout  implements ISimpleComplete, SwipeRefreshLayout.OnRefreshListener
{
	ListView list;
	ListaAdaper adapter;
	List<DataLista> dados;
	AQuery aq;
	View view;
	/**
	 * Guards the one-time setup in INICIALIZE, so repeated calls do not re-bind views or start
	 * another network sync.
	 */
	private boolean iniciado = false;
	
	CustomSwipeRefreshLayout load;
	public int position;
	/**
	 * Set on the first addAlert call, so the empty-list prompt appears at most once per instance.
	 */
	public boolean isAlert = false;
	
	public Lista(Context context) 
	{
		super(context);
		inflate();
	}

	public Lista(Context context, AttributeSet attrs) 
	{
		super(context, attrs);	
		inflate();		
	}	
	
	private void inflate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.lista, this, true);     
	}
	
	/**
	 * The flag is set even when lists exist, so if all lists are later removed, a second call
	 * still shows nothing; with zero stored rows, answer position 0 opens ListaCadastro in create
	 * mode.
	 */
	public void addAlert()
	{
		if(isAlert==false)
  		{
			isAlert = true;
			
			if(new Select().from(DataLista.class).count() <= 0)
			{
	  			Dialogs.addYesNo(getContext(), "Você não tem nenhuma lista cadastrada. Clique no ícone '+' ou em 'Criar lista' ", new Dialogs.CALL(){
	
					@Override
					public void call(String value, int position) 
					{					
						if(position==0)
						{
							Intent i = new Intent(getContext(), ListaCadastro.class);
							i.putExtra("edit", false);
							ListaCadastro.CALL = Lista.this;
							getContext().startActivity(i);
						}				
					}}, "Criar lista", "Cancelar");
  			}
      	}	
	}
	
	/**
	 * The first call binds views, loads the database rows and starts a network refresh; each later
	 * call only re-reads the database through onComplete.
	 */
	public void INICIALIZE(int i, String title) 
	{	
		this.position = i; 
		
		if(iniciado)
		{
			onComplete();
		}
		else
		{
			// aq is bound to the inflated view and is needed later by onDelete's ajax call.
			aq = new AQuery(view);
			
			iniciado = true;						
	
			load = (CustomSwipeRefreshLayout) view.findViewById(R.id.load);	
			load.setOnRefreshListener(this);
			
			list = (ListView) view.findViewById(R.id.list);
			dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();
			 
			adapter  = new ListaAdaper(getContext(), 0, dados);
			// Rows call back into this view for edit and delete, so this link must be set before
			// any row menu is used.
			adapter.lista = this;
			list.setAdapter(adapter);
			
			view.findViewById(R.id.cadastro).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent(getContext(), ListaCadastro.class);
					i.putExtra("edit", false);
					ListaCadastro.CALL = Lista.this;
					v.getContext().startActivity(i);
				}
			});
			
			// The first display also triggers a server sync rather than showing only cached rows.
			onRefresh();
		}
    }
	
	/**
	 * The record reaches ListaCadastro through the static MODEL, which is set before the activity
	 * starts, and "edit" true selects edit mode.
	 */
	public void onEdit(DataLista data)
	{
		ListaCadastro.MODEL = data;
		
		Intent i = new Intent(getContext(), ListaCadastro.class);
		i.putExtra("edit", true);
		
		ListaCadastro.CALL = Lista.this;
		
		view.getContext().startActivity(i);
	}
	
	/**
	 * The local row is deleted only after the server answers with status true; otherwise the
	 * server's message is shown and the list stays unchanged.
	 */
	public void onDelete(final DataLista data)
	{
		try
		{
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) 
				{		
					try
					{
						// If the response lacks these keys, the exception goes to the catch below,
						// which logs it and shows a generic dialog instead.
						if(!json.getBoolean("status"))
						{
							Dialogs.add(Lista.this.getContext(), json.getString("message"));
						}
						else
						{
							Toast.makeText(Lista.this.getContext(), "Removido", Toast.LENGTH_SHORT).show();
							data.delete();
							Lista.this.onComplete();
						}
					}
					catch(Exception e)
					{
						Log.e("ERRO ", e.getMessage());
						Dialogs.add(Lista.this.getContext(), "Estamos melhorando nossos serviços.");
					}
				}			
			};
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", data.idRoot);
			
			cb.params(params);	
			// 30000 ms, so the request is abandoned after 30 seconds.
			cb.timeout(30000);
			aq.ajax("http://www.galeria-app.example/webservice/arquiteto-excluir-indicacao", JSONObject.class, cb);
		}
		catch(Exception e)
		{
			Log.e("ERRO ", e.getMessage());
		}	
	}

	/**
	 * Rebuilds the adapter from a fresh database query; before INICIALIZE, list is null and the
	 * exception is silently swallowed.
	 */
	public void removeLoad()
	{
		try
		{
			dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();			
			adapter  = new ListaAdaper(getContext(), 0, dados);
			adapter.lista = this;
			list.setAdapter(adapter);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Called after create, edit or delete; it replaces the adapter with a new one built from the
	 * current rows instead of updating the old adapter.
	 */
	@Override
	public void onComplete() 
	{
		try
		{
			dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();			
			adapter  = new ListaAdaper(getContext(), 0, dados);
			adapter.lista = this;
			list.setAdapter(adapter);
		}
		catch(Exception e)
		{}
	}

	/**
	 * The spinner is hidden after a fixed 1200 ms, whether or not the sync has finished; sync
	 * errors are only logged.
	 */
	@Override
	public void onRefresh() 
	{	
		try
		{
			final Handler handler = new Handler();
			Runnable hideRefresh = new Runnable()
			{
				public void run()
				{
					load.setRefreshing(false);
				}
			};
			
			handler.postDelayed(hideRefresh, 1200);
			
			new RequestApp().lista(getContext(), new RequestApp.CALL(){

				@Override
				public void onErro(String value) 
				{
					Log.e("ERRO", value);					
				}

				@Override
				public void onComplete() 
				{
					// Adapter changes must run on the UI thread, so the reload is posted there.
					Main.INSTANCE.runOnUiThread(new Runnable(){

						@Override
						public void run() 
						{
							dados = new Select().from(DataLista.class).orderBy("idRoot DESC").execute();
							
							// Unlike onComplete, this updates the existing adapter in place, so it
							// relies on INICIALIZE having created it.
							adapter.clear();
							adapter.addAll(dados);
							adapter.notifyDataSetChanged();
						}});
					
				}});
		}
		catch(Exception e)
		{}
	}
}
