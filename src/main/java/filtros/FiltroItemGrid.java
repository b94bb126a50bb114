/*
 * Wraps one grid cell, a label and an image view, and switches it between a normal and a selected
 * look. onNormal and onSelect each set the label color to R.color.branco or R.color.verde through
 * the App singleton, then apply the matching drawable id. isBackground decides whether that
 * drawable becomes the view's background or its image source. The grid classes call onNormal on
 * every cell and then onSelect on one.
 */
package filtros;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

@SuppressLint("ResourceAsColor")
public class FiltroItemGrid {

	/**
	 * Drawable resource ids. A setter changes nothing on screen until the next onNormal or
	 * onSelect call.
	 */
	private int imageNormal, imageSelect;
	private TextView texto;
	private ImageView image;
	/**
	 * When true, the drawable goes to setBackgroundResource and the image source is left as it
	 * was; when false, setImageResource is used.
	 */
	private boolean isBackground;
	
	public FiltroItemGrid(int imageNormal, int imageSelect, TextView texto, ImageView image, boolean isBackground){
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

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}
	
	public void onNormal(){
		texto.setTextColor(App.APP.getResources().getColor(R.color.branco));
		if(isBackground){
			image.setBackgroundResource(imageNormal);
		}else{

			image.setImageResource(imageNormal);
		}
	}

	public void onSelect(){
		texto.setTextColor(App.APP.getResources().getColor(R.color.verde));
		if(isBackground){
			image.setBackgroundResource(imageSelect);
		}else{

			image.setImageResource(imageSelect);
		}
	}


	public boolean isBackground() {
		return isBackground;
	}


	public void setBackground(boolean isBackground) {
		this.isBackground = isBackground;
	}
}
