/*
 * Switches an EditText between a plain amount while focused and a currency string otherwise, going
 * each way through integer cents parsed by Utils. Attach it only to an EditText, since the view is
 * cast.
 */
package rallarel;

import android.view.View;
import android.widget.EditText;

public class AmountOnFocusChangeListener implements View.OnFocusChangeListener {

    public void onFocusChange(View v, boolean hasFocus) {
        EditText amountView = (EditText) v;
        String value;
        int cents;
        if (hasFocus) {
            value = amountView.getText().toString();
            cents = Utils.parseAmountToCents(value);
            value = Utils.formatCentsToAmount(cents);
            amountView.setText(value);
            // Selecting all lets the next keystroke replace the whole amount.
            amountView.selectAll();
        } else {
            value = amountView.getText().toString();
            cents = Utils.parseAmountToCents(value);
            value = Utils.formatCentsToCurrency(cents);
            amountView.setText(value);
        }
    }

}
