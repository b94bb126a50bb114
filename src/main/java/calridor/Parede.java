/*
 * Shows one work on its own: the title in capitals and the large image, both read from the static
 * MODEL, with a right-to-left slide on entry and a left-to-right slide on exit.
 */
package calridor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import model.DataObras;

/**
 * Shows the work in MODEL hung on a plain wall. Callers set MODEL before starting it.
 */
public class Parede extends Activity {
	public static DataObras MODEL;
	AQuery aq;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		setContentView(R.layout.parede);
		aq = new AQuery(this);
		aq.id(R.id.titulo).text(MODEL.name.toUpperCase());
		aq.id(R.id.image).image(MODEL.image_big, false, true);
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going through onBackPressed gives a tap on v the same exit slide as the back
				// key.
				onBackPressed();
			}
		});
	}
}
