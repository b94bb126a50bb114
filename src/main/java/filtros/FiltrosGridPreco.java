/*
 * Drives the five price cells. Each tap stores a condition string, a position and a numeric
 * min/max range in DataObras, then repaints the cells so only the chosen one is highlighted. All
 * cells share one pair of drawables, so the selected state shows only through the swapped
 * container background and label color. The constructor needs the layout on the AQuery's activity
 * and restores the stored choice from DataObras.
 */
package filtros;

import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import java.util.ArrayList;
import java.util.List;

import model.DataObras;

public class FiltrosGridPreco {

	AQuery aq;

	List<FiltroItemGridPreco> list = new ArrayList<>();
	FiltroItemGridPreco faixa1,faixa2,faixa3,faixa4,todos;

	public FiltrosGridPreco(AQuery aq) {
		this.aq = aq;
		set();
	}

	private void set() {


		todos = new FiltroItemGridPreco(
				R.drawable.filtros_quad_maior,
				R.drawable.filtros_quad_maior_verde, 
				aq.id(R.id.filtros_dinheiro_1_txt).getTextView(),
				(RelativeLayout) aq.id(R.id.filtros_dinheiro_1).getView(), false);

		faixa1 = new FiltroItemGridPreco(
				R.drawable.filtros_quad_maior,
				R.drawable.filtros_quad_maior_verde, 
				aq.id(R.id.filtros_dinheiro_2_txt).getTextView(),
				(RelativeLayout) aq.id(R.id.filtros_dinheiro_2).getView(), false);

		faixa2 = new FiltroItemGridPreco(
				R.drawable.filtros_quad_maior,
				R.drawable.filtros_quad_maior_verde, 
				aq.id(R.id.filtros_dinheiro_3_txt).getTextView(),
				(RelativeLayout) aq.id(R.id.filtros_dinheiro_3).getView(), false);

		faixa3 = new FiltroItemGridPreco(
				R.drawable.filtros_quad_maior,
				R.drawable.filtros_quad_maior_verde, 
				aq.id(R.id.filtros_dinheiro_4_txt).getTextView(),
				(RelativeLayout) aq.id(R.id.filtros_dinheiro_4).getView(), false);

		faixa4 = new FiltroItemGridPreco(
				R.drawable.filtros_quad_maior,
				R.drawable.filtros_quad_maior_verde,
				aq.id(R.id.filtros_dinheiro_5_txt).getTextView(),
				(RelativeLayout) aq.id(R.id.filtros_dinheiro_5).getView(), false);

		list.add(todos);
		list.add(faixa1);
		list.add(faixa2);
		list.add(faixa3);
		list.add(faixa4);

		// filtros_dinheiro_1 sends position 0 with an empty condition, which onClickSend counts as
		// no price filter. The other cells store raw condition text on the column obras.valor.
		addClick(aq.id(R.id.filtros_dinheiro_1).getView(), "", 0);
		addClick(aq.id(R.id.filtros_dinheiro_2).getView(), "obras.valor  >= 500 AND obras.valor  <= 1000 ", 1);
		addClick(aq.id(R.id.filtros_dinheiro_3).getView(), "obras.valor  > 5000 ", 2);
		addClick(aq.id(R.id.filtros_dinheiro_4).getView(), "obras.valor  <= 500 ", 3);
		addClick(aq.id(R.id.filtros_dinheiro_5).getView(), "obras.valor  > 1000 AND obras.valor  < 5000 ", 4);

		onSelet(DataObras.SELECT_PRECO_SELECT, DataObras.POSITION_SELECT_PRECO);
	}

	

	private void addClick(View view, final String condicao,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSelet(condicao,position);
			}
		});
	}

	/**
	 * Bounds follow the position. Tapping filtros_dinheiro_5 calls this with position 4, which
	 * sets VALOR_MIN to 1000 and VALOR_MAX to 5000 beside its condition text. A position outside 0
	 * to 4 leaves the bounds as they were, and list.get then throws.
	 */
	public void onSelet(String condicao, int position) {
		DataObras.POSITION_SELECT_PRECO = position;
		DataObras.SELECT_PRECO_SELECT = condicao;
		// Position 0 zeroes both bounds, the pair onClickSend reads as cleared.
		if (position == 0) {
			DataObras.VALOR_MAX = 0;
			DataObras.VALOR_MIN = 0;
		}
		if (position == 1) {
			DataObras.VALOR_MAX = 1000;
			DataObras.VALOR_MIN = 500;
		}
		if (position == 2) {
			DataObras.VALOR_MAX = 500000;
			DataObras.VALOR_MIN = 5000;
		}
		if (position == 3) {
			DataObras.VALOR_MAX = 499;
			DataObras.VALOR_MIN = 1;
		}
		if (position == 4) {
			DataObras.VALOR_MAX = 5000;
			DataObras.VALOR_MIN = 1000;
		}

		for (FiltroItemGridPreco item : list)
			item.onNormal();

		list.get(DataObras.POSITION_SELECT_PRECO).onSelect();

	}
}
