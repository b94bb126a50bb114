package filtros;

import android.view.View;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import java.util.ArrayList;
import java.util.List;

import model.DataObras;

public class FiltrosGridFormato {

	AQuery aq;

	List<FiltroItemGrid> list = new ArrayList<>();
	FiltroItemGrid vertical, horizontal,quadrado, todos;

	public FiltrosGridFormato(AQuery aq) {
		this.aq = aq;
		set();
	}

	private void set() {

		todos = new FiltroItemGrid(
				 R.drawable.filtros_todos,R.drawable.filtros_todos_verde,
				 aq.id(R.id.filtro_formatos_todos_txt).getTextView(),
				 aq.id(R.id.filtro_formatos_todos_img).getImageView(), false);

		vertical = new FiltroItemGrid(
				 R.drawable.filtros_formato_vertical,
				R.drawable.filtros_formato_vertical_verde, 
				aq.id(R.id.filtros_formatos_vertical_txt).getTextView(),
				aq.id(R.id.filtros_formatos_vertical_img).getImageView(), false);

		horizontal = new FiltroItemGrid(
				 R.drawable.filtros_formato_horiontal,
				 R.drawable.filtros_formato_horiontal_verde,
				 aq.id(R.id.filtros_formatos_horizontal_txt).getTextView(),
				 aq.id(R.id.filtros_formatos_horizontal_img).getImageView(),false);

		quadrado = new FiltroItemGrid(
				 R.drawable.filtros_formato_quadrado,
				 R.drawable.filtros_formato_quadrado_verde,
				 aq.id(R.id.filtros_formatos_quadrado_txt).getTextView(),
				 aq.id(R.id.filtros_formatos_quadrado_img).getImageView(),false);



		list.add(todos);
		list.add(vertical);
		list.add(horizontal);
		list.add(quadrado);

		addClick(aq.id(R.id.filtros_formatos_todos).getView(), -1, 0);
		addClick(aq.id(R.id.filtros_formatos_vertical).getView(), 2, 1);
		addClick(aq.id(R.id.filtros_formatos_horizontal).getView(), 3, 2);
		addClick(aq.id(R.id.filtros_formatos_quadrado).getView(), 1, 3);

		onSelet(DataObras.SELECT_FORMATO_ID, DataObras.POSITION_SELECT_FORMATO);
	}

	

	private void addClick(View view, final int id,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSelet(id,position);
			}
		});
	}

	/**
	 * Position must be 0 to 3. Otherwise list.get throws IndexOutOfBoundsException after the id
	 * and position were already stored.
	 */
	public void onSelet(int id, int position) {
		DataObras.POSITION_SELECT_FORMATO = position;
		DataObras.SELECT_FORMATO_ID = id;
		for (FiltroItemGrid item : list)
			item.onNormal();

		list.get(DataObras.POSITION_SELECT_FORMATO).onSelect();

	}
}
