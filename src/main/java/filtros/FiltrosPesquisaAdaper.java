/*
 * Binds DataFiltroPesquisa items to rows of the filter search list, showing each item's name in
 * the custom font. A tap on a row hands that row's item to the static FiltrosPesquisa.CALL and
 * then closes the screen through onBackPressed. So the adapter must be created with a
 * FiltrosPesquisa as its context, and CALL must be set before any tap.
 */
package filtros;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import java.util.List;

import model.DataFiltroPesquisa;

public class FiltrosPesquisaAdaper extends ArrayAdapter<DataFiltroPesquisa> {

	private LayoutInflater inflater = null;

	public FiltrosPesquisaAdaper(Context context, int resource,
			List<DataFiltroPesquisa> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the row's views in the row tag, so recycled rows skip findViewById.
	 */
	public static class HolderView {
		public TextView title;
		public RelativeLayout all;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DataFiltroPesquisa data = getItem(position);

		HolderView holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.filtros_pesquisa_item, null);
			holder = new HolderView();
			holder.title = (TextView) convertView
					.findViewById(R.id.titulo);
			holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
			// The font is set only when a row is inflated; recycled rows keep it.
			Fonts.addFont(getContext(), "gr.otf", holder.title, Typeface.NORMAL);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		try {

			holder.title.setText(data.getName());
			
			// The listener is replaced on every bind because a recycled row may now show a
			// different item; data is final, so the listener keeps this row's item.
			holder.all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FiltrosPesquisa.CALL.onSelect(data);
					((FiltrosPesquisa)getContext()).onBackPressed();
				}
			});

		} catch (Exception e) {
			Log.e("ArtistasAdapter.java ERRO :(", e.getMessage());
		}

		return convertView;
	}

}
