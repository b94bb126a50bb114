package filtros;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import java.util.List;

import model.DataFiltroPesquisa;

/**
 * The caller must set MODEL and CALL before starting this screen. onCreate adds to MODEL, and each
 * row click calls CALL.
 */
public class FiltrosPesquisa extends Activity {

	public static List<DataFiltroPesquisa> MODEL;
	public static Call CALL;
	
	public interface Call {
		public void onSelect(DataFiltroPesquisa data);
	}
	
	AQuery aq;

	@Override
	protected void onDestroy() {
		// Cleared so the statics do not hold the list and callback after the screen closes. Every
		// launch needs them set again; a re-creation (rotation) keeps them.
		if (!isChangingConfigurations()) {
			MODEL = null;
			CALL = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the entry animation set in onCreate.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		setContentView(R.layout.filtros_pesquisa);
		aq = new AQuery(this);
		DataFiltroPesquisa todos = new DataFiltroPesquisa();
		todos.setId(-1);
		todos.setName("todos");
		// The intent must carry a "title" extra. A missing extras bundle or title throws
		// NullPointerException here.
		if(getIntent().getExtras().getString("title").equalsIgnoreCase("cor")){
			todos.setName("todas");
		}
		// Puts an "all" entry with id -1 at index 0, once. MODEL must be a list that supports add.
		if (savedInstanceState == null) MODEL.add(0, todos);
		aq.id(R.id.titulo).text(getIntent().getExtras().getString("title"));
		aq.id(R.id.list).adapter(new FiltrosPesquisaAdaper(this, 0, MODEL));
		initEvents();
		addFonts();
	}
	
	private void addFonts(){
		Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.titulo).getView(), Typeface.NORMAL);
	}
	
	private void initEvents(){
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
