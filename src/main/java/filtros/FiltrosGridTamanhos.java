/*
 * Drives a six-item size filter grid: one "all" entry and five size entries. Each entry pairs a
 * normal drawable and a green drawable with its own text view and image view, found through the
 * AQuery instance. Every tap, and the restore at build time, goes through onSelet. onSelet writes
 * the chosen id and list position into the static fields of DataObras and then redraws the grid,
 * so the choice outlives this object and shows again the next time the grid is built. The list
 * order must match the positions passed to addClick.
 */
package filtros;

import android.view.View;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import java.util.ArrayList;
import java.util.List;

import model.DataObras;

public class FiltrosGridTamanhos {
	
	AQuery aq;
	
	FiltroItemGrid todos;
	FiltroItemGrid mini;
	FiltroItemGrid pequeno;
	FiltroItemGrid medio;
	FiltroItemGrid grande;
	FiltroItemGrid gigante;
	
	/**
	 * The index in this list is the position stored in DataObras.POSITION_SELECT_TAMANHO, so items
	 * must keep the order they are added in set().
	 */
	List<FiltroItemGrid> list = new ArrayList<FiltroItemGrid>();
	
	public FiltrosGridTamanhos(AQuery aq) {
		this.aq = aq;
		set();
	}
	
	private void set(){
		todos = new FiltroItemGrid(R.drawable.filtros_todos, R.drawable.filtros_todos_verde,
				aq.id(R.id.filtros_tamanhos_todos_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_todos_img).getImageView(), false);
		
		mini = new FiltroItemGrid(R.drawable.filtro_tamanho_mini, R.drawable.filtro_tamanho_mini_verde,
				aq.id(R.id.filtros_tamanhos_mini_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_mini_img).getImageView(), false);
		
		pequeno = new FiltroItemGrid(R.drawable.filtro_tamanho_pequeno, R.drawable.filtro_tamanho_pequeno_verde,
				aq.id(R.id.filtros_tamanhos_pequeno_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_pequeno_img).getImageView(), false);
		
		medio = new FiltroItemGrid(R.drawable.filtros_tamanho_medio, R.drawable.filtros_tamanho_medio_verde,
				aq.id(R.id.filtros_tamanhos_medio_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_medio_img).getImageView(), false);
		
		grande = new FiltroItemGrid(R.drawable.filtros_tamanho_grande, R.drawable.filtros_tamanho_grande_verde,
				aq.id(R.id.filtros_tamanhos_grande_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_grande_img).getImageView(), false);
		
		gigante = new FiltroItemGrid(R.drawable.filtro_tamanho_gigante, R.drawable.filtro_tamanho_gigante_verde,
				aq.id(R.id.filtros_tamanhos_gigante_txt).getTextView(),
				aq.id(R.id.filtros_tamanhos_gigante_img).getImageView(), false);
		
		list.add(todos);
		list.add(mini);
		list.add(pequeno);
		list.add(medio);
		list.add(grande);
		list.add(gigante);
		
		
		// Each view gets a filter id and its list position: "all" uses id -1 at position 0, and
		// the sizes use ids 2 to 6 at positions 1 to 5, so a tap on the medium view stores id 4
		// and position 3.
		addClick(aq.id(R.id.filtros_tamanhos_todos).getView(), -1, 0);
		addClick(aq.id(R.id.filtros_tamanhos_mini).getView(), 2, 1);
		addClick(aq.id(R.id.filtros_tamanhos_pequeno).getView(), 3, 2);
		addClick(aq.id(R.id.filtros_tamanhos_medio).getView(), 4, 3);
		addClick(aq.id(R.id.filtros_tamanhos_grande).getView(), 5, 4);
		addClick(aq.id(R.id.filtros_tamanhos_gigante).getView(), 6, 5);
		// Reapplies whatever DataObras already holds, so a rebuilt grid shows the earlier choice;
		// the stored position must lie between 0 and 5.
		onSelet(DataObras.SELECT_TAMANHO_ID, DataObras.POSITION_SELECT_TAMANHO);
	}
	
	/**
	 * id and position are captured as finals, so each listener keeps the values it was registered
	 * with.
	 */
	private void addClick(View view, final int id, final int position){
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelet(id, position);
			}
		});
		
	}

	/**
	 * Both statics are written before redrawing, and every item is set to normal first so only the
	 * chosen one ends up selected. A position outside 0 to 5 throws from list.get after the
	 * statics are already overwritten.
	 */
	public void onSelet(int id, int position){
		DataObras.POSITION_SELECT_TAMANHO = position;
		DataObras.SELECT_TAMANHO_ID = id;		
		for(FiltroItemGrid filtroItemGrid : list){
			filtroItemGrid.onNormal();
		}
		list.get(DataObras.POSITION_SELECT_TAMANHO).onSelect();
	}
	
}
