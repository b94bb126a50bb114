/*
 * Shows the jobs inside one statement row chosen in Extrato. The row arrives through static fields
 * that the caller fills before starting this activity; onCreate copies the title and total into
 * the header and lists each job with the parent row's date. The fields are cleared when the
 * activity finishes, so they must be set again before each launch.
 */
package extrato;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Fonts;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtratoInterna extends Activity {

	
	AQuery aq;
	public static JSONObject dado;
	public static String data;
	public static String titulo;
	public static String total;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used in onCreate when leaving.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	@Override
	protected void onDestroy() {
		// Cleared so a later open never shows this row; a re-creation (rotation) keeps them.
		if (!isChangingConfigurations()) {
			data = "";
			titulo = "";
			total = "";
			dado = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extrato_interna);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		aq = new AQuery(this);
		aq.id(R.id.voltar).clicked(this,"onClickVoltar");
		try{
			// Null or missing statics leave empty text; a failure inside popule leaves the list
			// empty.
			aq.id(R.id.t1).text(titulo);
			aq.id(R.id.total1).text(total);
			popule();
		}catch(Exception e){}
	}

	
	private void popule() {
		try {
			// A null dado throws here and is caught, leaving the list empty.
			final JSONArray dados = dado.getJSONArray("jobs");
			LinearLayout container = (LinearLayout) aq.id(R.id.container1).getView();
			container.removeAllViews();
			for (int i = 0; i < dados.length(); i++) {
				// This local and the TextViews below shadow the static fields of the same names,
				// so the row date is read as ExtratoInterna.data.
				JSONObject dado = dados.getJSONObject(i);
				View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extrato_item, null);
				container.addView(view);
				final TextView titulo = (TextView) view.findViewById(R.id.titulo);
				final TextView data = (TextView) view.findViewById(R.id.data);
				final TextView valores = (TextView) view.findViewById(R.id.valor);
				Fonts.addFont(view.getContext(), "gr.otf", titulo, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", data, Typeface.NORMAL);
				Fonts.addFont(view.getContext(), "gr.otf", valores, Typeface.NORMAL);
				
				titulo.setText(dado.optString("name"));
				data.setText(ExtratoInterna.data);
				// optString yields an empty string for a missing key, so a job with no "value"
				// shows just "R$ ".
				valores.setText("R$ "+dado.optString("value"));

				
			}

		} catch (Exception e) {

		}
		
		
	}
	
	public void onClickVoltar(){
		onBackPressed();
	}

}
