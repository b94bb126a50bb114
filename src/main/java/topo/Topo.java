/*
 * Header bar that inflates R.layout.topo into itself and exposes its title text, grid button and
 * grid image as public fields. Callers must call inicialize after construction; until then those
 * fields are null.
 */
package topo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

public class Topo extends RelativeLayout

{
	public TextView titulo;

	public RelativeLayout gridBtn;

	public ImageView gridImage;

	private AQuery aq;

	public final static String TAG = "TOPO";

	private View view;

	private LayoutInflater inflater;

	public Topo(Context context)
	{
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view, so view is the Topo itself and later
		// lookups search the inflated children.
		view = inflater.inflate(R.layout.topo, this, true);
	}

	public Topo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.topo, this, true);
	}

	public void inicialize()
	{
		aq = new AQuery(view);
		titulo = (TextView) view.findViewById(R.id.titulo);
		gridBtn = (RelativeLayout) view.findViewById(R.id.gridBtn);
		gridImage = (ImageView) view.findViewById(R.id.gridImage);

	}
}
