/*
 * Binds each DataArtistas record to a row showing its name, a job count and an image, and opens
 * CalridorListaInterna for that record when the row is tapped. Rows are recycled through a
 * HolderView kept in the view tag, so view lookups and font setup happen only when a row is first
 * inflated. The Intent extras drive that screen: isList true keeps its paging footer, isDelete
 * false leaves its send button hidden, and id is what RequestApp.artista is asked to load.
 */
package artistas;

import calridor.CalridorListaInterna;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import java.util.List;

import model.DataArtistas;

public class ArtistasAdaper extends ArrayAdapter<DataArtistas> {

	private LayoutInflater inflater = null;

	public ArtistasAdaper(Context context, int resource, List<DataArtistas> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	public static class HolderView {
		public TextView title, total;
		public ImageView image;
		public View view;
		public RelativeLayout all;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataArtistas data = getItem(position);
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.artistas_item, null);
			holder = new HolderView();
			// UI's
			holder.title = (TextView) convertView.findViewById(R.id.txtTitulo);
			holder.total = (TextView) convertView.findViewById(R.id.txtTotal);
			holder.image = (ImageView) convertView.findViewById(com.rey.material.R.id.image);
			holder.view = convertView.findViewById(R.id.sombra);
			holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
			// FONTS
			Fonts.addFont(getContext(), "gr.otf", holder.title, Typeface.NORMAL);
			Fonts.addFont(getContext(), "gr.otf", holder.total, Typeface.NORMAL);
			// The else branch reads this tag back, so every convertView reaching it must carry a
			// HolderView.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		try {
			// Text
			holder.title.setText(data.name);
			int pre_total = data.count_jobs;
			// Zero or a negative count reads as "0 OBRA", 1 as "1 OBRA"; more use the plural.
			if (pre_total <= 0) {
				holder.total.setText("0 OBRA");
			} else {
				holder.total.setText(pre_total + (pre_total == 1 ? " OBRA" : " OBRAS"));
			}
			// Escurece a sombra e carrega a imagem
			ViewHelper.setAlpha(holder.view, 0.6f);
			App.APP.aq.id(holder.image).image(data.image, false, true);
			// The listener is replaced on each bind because a recycled row must open the record
			// now at this position, not the one it first showed.
			holder.all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(), CalridorListaInterna.class);
					i.putExtra("title", data.name);
					i.putExtra("isArtista", true);
					i.putExtra("id", data.idRoot);
					i.putExtra("isList", true);
					i.putExtra("isDelete", false);
					v.getContext().startActivity(i);
				}
			});
		} catch (Exception e) {
			// Any binding failure is logged and the row is still returned, possibly only partly
			// filled.
			Log.e("ArtistasAdapter.java ERRO :(", e.getMessage());
		}
		return convertView;
	}
}
