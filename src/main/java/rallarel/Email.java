package rallarel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Email {

	/**
	 * Opens the e-mail app on a new message to "to" with the subject and text filled in.
	 */
	public static void send(Context context, String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(intent);
	}
}
