/*
 * An ArrayAdapter that renders each DataLista row with its name in upper case and a count of
 * DataListaObra rows whose idLista matches its idRoot. Rows reuse inflated views through
 * HolderView. Tapping a row opens CalridorListaInterna for that list. The menu button opens a
 * popup whose edit and delete choices go back to the owning Lista through onEdit and onDelete.
 */
package lista;

import calridor.CalridorListaInterna;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;
import rallarel.Fonts;
import rallarel.PopMenuUtils;

import java.util.ArrayList;
import java.util.List;

import model.DataLista;
import model.DataListaObra;

/**
 * Each row is one DataLista. lista must be set before the row menu is used, or its actions
 * throw.
 */
public class ListaAdaper  extends ArrayAdapter<DataLista>
{
	private LayoutInflater inflater = null;
	Lista lista;
	
	public ListaAdaper(Context context, int resource, List<DataLista> objects) 
	{
		super(context, resource, objects);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A layout is inflated only when no recycled view is given; listeners and texts are reset on
	 * every bind, because a recycled row still holds the previous record's listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final DataLista data = getItem(position);
		
		HolderView holder;

		if (convertView == null) 
		{				

			// With a null parent, the layout's root layout params are not applied from the list.
			convertView = inflater.inflate(R.layout.lista_item, null);

			holder = new HolderView();
			holder.title = (TextView) convertView.findViewById(R.id.titulo);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
			holder.menuImage = (ImageView) convertView.findViewById(R.id.menuImg);
			holder.menu = (Button) convertView.findViewById(R.id.menu);
			
			// Fonts are set only when the row is created, since they stay on the recycled
			// TextViews.
			Fonts.addFont(getContext(), "gr.otf", holder.title, Typeface.NORMAL);
			Fonts.addFont(getContext(), "gr.otf", holder.total, Typeface.NORMAL);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (HolderView) convertView.getTag();	
		}
		
		
		
		try 
		{
			holder.menuImage.setColorFilter(getContext().getResources().getColor(R.color.cinzaClaro));
 			
			holder.title.setText(data.name.toUpperCase());
			
			// This count query runs every time a row is bound, not once per list.
			int total = new Select().from(DataListaObra.class).where("idLista = ?", data.idRoot).count();
			// 0 and 1 show "OBRA", as in ListaAddAdaper; 2 or more show "OBRAS".
			if(total <=1)
			{
				holder.total.setText(String.valueOf(total)+ " OBRA");
			}
			else
			{				
				holder.total.setText(String.valueOf(total)+ " OBRAS");
			}
									
			holder.all.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent(getContext(), CalridorListaInterna.class);
					// The record itself goes through the static DATA_LISTA field, while its name
					// and id also travel as extras.
					CalridorListaInterna.DATA_LISTA = data;
					i.putExtra("title", data.name);
					i.putExtra("isArtista", true);
					i.putExtra("isList", false);
					i.putExtra("isDelete", true);
					i.putExtra("id", data.idRoot);
					v.getContext().startActivity(i);
				}
			});
			
			addMenu(holder, data);			
			
		} 
		catch (Exception e) 
		{	
			// Any failure, such as a null name, is logged and the row is returned only partly
			// bound.
			Log.e("ArtistasAdapter.java ERRO :(", e.getMessage());
		}
		
		return convertView;
	}
	
	/**
	 * The popup is anchored on menuImage, and the choice is matched by title text: only "Apagar
	 * lista" deletes, and any other title edits.
	 */
	private void addMenu(final HolderView holder, final DataLista data)
	{
		holder.menu.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				List<String> list = new ArrayList<String>();
				list.add("Editar lista");
				list.add("Apagar lista");
				
				PopMenuUtils.INICIALIZE(getContext(), holder.menuImage, list, new PopupMenu.OnMenuItemClickListener() 
				{
					@Override
					public boolean onMenuItemClick(MenuItem item) 
					{
						if(item.getTitle().equals("Apagar lista"))
						{
							Dialogs.addYesNo(getContext(), "Tem certeza que deseja remover?", new Dialogs.CALL(){

								@Override
								public void call(String value, int position) 
								{
									// Position 0 is the "Ok" answer, so deletion needs
									// confirmation while editing does not.
									if(position==0)
									{
										lista.onDelete(data);
									}		
								}},"Ok","Cancelar");
						}
						else
						{
							lista.onEdit(data);
						}
							
						return false;
					}
				});	
			}
		});	
	}
	
	/**
	 * Caches a row's child views in its tag, so findViewById runs once per inflated row.
	 */
	public static class HolderView
	{
		public TextView title, total;
		public RelativeLayout all;
		public ImageView menuImage;
		public Button menu;
	}
}
