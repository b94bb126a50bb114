/*
 * Binds each DataLista to a row showing its upper-cased name and how many works are attached to
 * it, and forwards a row tap to the owning ListaAdd's AddList.
 */
package lista;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import java.util.List;

import model.DataLista;
import model.DataListaObra;

public class ListaAddAdaper extends ArrayAdapter<DataLista> {
	
	/**
	 * Set by ListaAdd right after construction; row clicks call AddList through it.
	 */
	ListaAdd lista = null;
	private LayoutInflater inflater = null;
	
	public ListaAddAdaper(Context context, int resource, List<DataLista> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataLista data = getItem(position);
		final HolderView holder;

		// Only a freshly inflated row gets a holder and fonts; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_item_add, null);

			holder = new HolderView();
			holder.title = (TextView)convertView.findViewById(R.id.titulo);
			holder.total = (TextView)convertView.findViewById(R.id.total);
			holder.all = (RelativeLayout)convertView.findViewById(R.id.all);

			Fonts.addFont(getContext(), "gr.otf", holder.title, Typeface.NORMAL);
			Fonts.addFont(getContext(), "gr.otf", holder.total, Typeface.NORMAL);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		try {
			holder.title.setText(data.name.toUpperCase());
			// Counts DataListaObra rows with this list's idRoot on every bind, so the row reflects
			// pairs saved by AddList. The singular is used for 0 or 1: 0 gives "0 OBRA", 3 gives
			// "3 OBRAS".
			int total = new Select().from(DataListaObra.class).where("idLista = ?", data.idRoot).count();
			if(total <= 1){
				holder.total.setText(String.valueOf(total) + " OBRA");
			}else{
				holder.total.setText(String.valueOf(total) + " OBRAS");
			}
			
			// Set again on every bind so a recycled row sends its current item, not the one it
			// first showed.
			holder.all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lista.AddList(data);
				}
			});
			
		} catch (Exception e) {
			// A failure is logged and the row is returned with whatever it already showed.
			Log.e("ArtistasAdapter.java ERRO :(", e.getMessage());
		}

		return convertView;
	}

	public static class HolderView {
		public TextView title;
		public TextView total;
		public RelativeLayout all;
	}
	
}
