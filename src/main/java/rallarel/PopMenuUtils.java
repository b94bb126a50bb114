/*
 * Shows a popup menu anchored at a view, built either from a menu resource or from a list of
 * strings, with the given click listener.
 */
package rallarel;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class PopMenuUtils {

	
	public static void INICIALIZE(Context context, View point, int idMenu, PopupMenu.OnMenuItemClickListener CALL){
		PopupMenu popup = new PopupMenu(context, point);
		popup.getMenuInflater().inflate(idMenu, popup.getMenu());
		popup.setOnMenuItemClickListener(CALL);
		popup.show();
	}
	
	
	/**
	 * Each string gets group, id and order equal to its index, so the listener can use getItemId()
	 * as the list index.
	 */
	public static void INICIALIZE(Context context, View point, List<String> list, PopupMenu.OnMenuItemClickListener CALL){
		PopupMenu popup = new PopupMenu(context, point);
		int aux = 0;
		for(String string : list){			
			popup.getMenu().add(aux, aux, aux, string);
			aux++;
		}
		popup.setOnMenuItemClickListener(CALL);
		popup.show();
	}
	
}
