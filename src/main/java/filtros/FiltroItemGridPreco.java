/*
 * Holds one price cell, a label and a RelativeLayout container, and toggles it between a normal
 * and a selected look. onNormal and onSelect set the label to R.color.branco or R.color.verde
 * through the App singleton, then swap the container's background drawable. FiltrosGridPreco calls
 * onNormal on every cell before it calls onSelect on one.
 */
package filtros;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

@SuppressLint("ResourceAsColor")
public class FiltroItemGridPreco {

	private int imageNormal, imageSelect;
	private TextView texto;
	private RelativeLayout image;
	private boolean isBackground;
	
	public FiltroItemGridPreco(int imageNormal, int imageSelect, TextView texto, RelativeLayout image, boolean isBackground){
		this.imageNormal = imageNormal;
		this.imageSelect = imageSelect;
		this.texto = texto;
		this.image = image;
		this.isBackground = isBackground;
	}


	public int getImageNormal() {
		return imageNormal;
	}

	public void setImageNormal(int imageNormal) {
		this.imageNormal = imageNormal;
	}

	public int getImageSelect() {
		return imageSelect;
	}

	public void setImageSelect(int imageSelect) {
		this.imageSelect = imageSelect;
	}

	public TextView getTexto() {
		return texto;
	}

	public void setTexto(TextView texto) {
		this.texto = texto;
	}

	public RelativeLayout getImage() {
		return image;
	}

	public void setImage(RelativeLayout image) {
		this.image = image;
	}
	
	/**
	 * Only the background is replaced, so the layout's child views stay drawn on top of the new
	 * drawable.
	 */
	public void onNormal(){
		texto.setTextColor(App.APP.getResources().getColor(R.color.branco));
			image.setBackgroundResource(imageNormal);
	}

	public void onSelect(){
		texto.setTextColor(App.APP.getResources().getColor(R.color.verde));
			image.setBackgroundResource(imageSelect);
	}


	public boolean isBackground() {
		return isBackground;
	}


	public void setBackground(boolean isBackground) {
		this.isBackground = isBackground;
	}
}
