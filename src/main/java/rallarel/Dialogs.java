package rallarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs. CALL gets the chosen text and its position: 0 for the first button, 1 for the
 * second, or the index of the tapped list item.
 */
public class Dialogs {

	public interface CALL {
		public void call(String value, int position);
	}

	public static void add(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("ok", null).show();
	}

	public static void addYesNo(Context context, String message, final CALL call, final String yes, final String no) {
		new AlertDialog.Builder(context).setMessage(message)
		.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				call.call(yes, 0);
			}
		})
		.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				call.call(no, 1);
			}
		}).show();
	}

	public static void addList(String title, Context context, final String[] items, final CALL call) {
		new AlertDialog.Builder(context).setTitle(title)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				call.call(items[which], which);
			}
		}).show();
	}
}
