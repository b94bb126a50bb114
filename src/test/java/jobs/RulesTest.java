/*
 * Unit tests of the form helpers and of the collection request. field builds a validated EditText
 * and registers it on a Form. The Form tests check masks, CPF and CEP validation and which fields
 * submit reports, and the amount test checks the currency listener. acervo runs a paging request
 * to completion, and loaded reads back from the DataObras table the works whose ids the request
 * listed.
 */
package jobs;

import android.widget.EditText;

import com.dorlabex.spotart_arquitetos.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import model.DataObras;
import model.RequestApp;
import rallarel.AmountOnFocusChangeListener;
import rallarel.Form;
import rallarel.FormData;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J20 form helpers, J21 amount field, and the rules the jobs rest on. */
public class RulesTest extends AppTest {

	/**
	 * The text is set only after form.add, so whatever the form attaches to the field also handles
	 * this text, as it would handle typing.
	 */
	static FormData field(Form form, String type, String mask, String text) {
		EditText edit = new EditText(App.APP);
		FormData data = new FormData();
		data.setType(type);
		data.setMask(mask);
		data.setText(edit);
		data.setValidation(true);
		data.setCall(new FormData.Call() {
			public void onFocusTrue(FormData d) {}
			public void onFocusFalse(FormData d) {}
			public void onFocusValidationTrue(FormData d) {}
			public void onFocusValidationFalse(FormData d) {}
		});
		form.add(edit, data);
		edit.setText(text);
		return data;
	}

	@Test
	public void formMasksAndReportsEachFailingField() {
		Form form = new Form();
		List<FormData> failed = new ArrayList<>();
		form.setCall(failed::add);
		FormData cpf = field(form, Form.TYPE_CPF, "###.###.###-##", "52998224725");
		FormData email = field(form, Form.TYPE_EMAIL, null, "ana@");
		FormData cep = field(form, Form.TYPE_CEP, "#####-###", "01310100");
		FormData nome = field(form, Form.TYPE_TEXT, null, "");
		FormData custom = field(form, Form.TYPE_CUSTOM, null, "x");
		custom.setCallCustomValidation(() -> true);
		assertEquals("529.982.247-25", cpf.getText().getText().toString());
		assertEquals("01310-100", cep.getText().getText().toString());
		// Only email "ana@" and the empty nome fail, and they are reported in field order. The
		// custom field passes through its validation returning true.
		assertFalse(form.submit());
		assertEquals(List.of(email, nome), failed);
	}

	@Test
	public void cpfNeedsBothCheckDigitsAndNoRepeatedRun() {
		Form form = new Form();
		// Under the usual CPF rule, weights 10 to 2 on 529982247 sum to 295, remainder 9 mod 11,
		// so 11 - 9 = 2. Weights 11 to 2 on 5299822472 give 347, remainder 6, so 5, and "-24"
		// fails the last digit. 111.111.111-11 passes both digits and fails only as a repeated
		// run.
		assertTrue(field(form, Form.TYPE_CPF, null, "529.982.247-25").isRootValidation());
		assertFalse(field(form, Form.TYPE_CPF, null, "529.982.247-24").isRootValidation());
		assertFalse(field(form, Form.TYPE_CPF, null, "529.982.248-25").isRootValidation());
		assertFalse(field(form, Form.TYPE_CPF, null, "111.111.111-11").isRootValidation());
		assertFalse(field(form, Form.TYPE_CPF, null, "529.982.247").isRootValidation());
	}

	@Test
	public void cepTakesEightDigitsWithOrWithoutDash() {
		Form form = new Form();
		assertTrue(field(form, Form.TYPE_CEP, null, "01310100").isRootValidation());
		assertFalse(field(form, Form.TYPE_CEP, null, "0131-0100").isRootValidation());
		assertFalse(field(form, Form.TYPE_CEP, null, "0131010").isRootValidation());
	}

	@Test
	public void maskDropsNonDigitsAndStopsAtItsEnd() {
		Form form = new Form();
		// The digits 5299822472599 fill the mask's eleven places, giving 529.982.247-25, and the
		// surplus 99 is dropped. "529." loses the dot because no digit follows it.
		FormData cpf = field(form, Form.TYPE_CPF, "###.###.###-##", "52a998.22472599");
		assertEquals("529.982.247-25", cpf.getText().getText().toString());
		cpf.getText().setText("529.");
		assertEquals("529", cpf.getText().getText().toString());
	}

	@Test
	public void amountIsPlainWhileFocusedAndCurrencyAfterThroughCents() {
		EditText valor = new EditText(App.APP);
		AmountOnFocusChangeListener listener = new AmountOnFocusChangeListener();
		// Gaining focus strips "R$ " and the thousands dot. Losing focus reads the digits as
		// cents: 7 gives R$ 0,07 and an empty field gives R$ 0,00.
		valor.setText("R$ 1.234,56");
		listener.onFocusChange(valor, true);
		assertEquals("1234,56", valor.getText().toString());
		valor.setText("7");
		listener.onFocusChange(valor, false);
		assertEquals("R$ 0,07", valor.getText().toString());
		valor.setText("");
		listener.onFocusChange(valor, false);
		assertEquals("R$ 0,00", valor.getText().toString());
	}

	@After
	public void clearFilters() {
		DataObras.SELECT_TAMANHO_ID = DataObras.SELECT_TIPOS_ID = -1;
		DataObras.VALOR_MIN = DataObras.VALOR_MAX = 0;
	}

	static RequestApp acervo(int page) {
		AtomicBoolean done = new AtomicBoolean();
		RequestApp request = new RequestApp();
		request.acervo(App.APP, page, new RequestApp.CALL() {
			public void onComplete() { done.set(true); }
			public void onErro(String m) { throw new AssertionError(m); }
		});
		waitFor(done::get);
		return request;
	}

	/**
	 * lista holds ids separated by commas. Empty pieces are skipped, so an empty lista yields no
	 * works.
	 */
	static List<DataObras> loaded(RequestApp request) {
		List<DataObras> works = new ArrayList<>();
		for (String id : request.lista.split(","))
			if (id.length() > 0) works.add(new com.activeandroid.query.Select().from(DataObras.class).where("idRoot = ?", id).<DataObras>executeSingle());
		return works;
	}

	@Test
	public void filtersAreSentToServer() {
		DataObras.SELECT_TAMANHO_ID = 6;
		List<DataObras> gigantes = loaded(acervo(1));
		assertFalse(gigantes.isEmpty());
		for (DataObras o : gigantes) assertEquals(6, o.size_classification);
		DataObras.SELECT_TAMANHO_ID = -1;
		// valor is compared at 100 times the bounds, so 1000 to 5000 means 100000 to 500000.
		DataObras.VALOR_MIN = 1000;
		DataObras.VALOR_MAX = 5000;
		List<DataObras> faixa = loaded(acervo(1));
		assertFalse(faixa.isEmpty());
		for (DataObras o : faixa) assertTrue(o.price, o.valor >= 100000 && o.valor <= 500000);
	}

	@Test
	public void pagingEndsPastTheLastPage() {
		RequestApp first = acervo(1);
		assertTrue(first.isBaixo);
		assertEquals(10, loaded(first).size());
		// Page 99 lies past the last page: isBaixo turns false and lista comes back empty.
		RequestApp past = acervo(99);
		assertFalse(past.isBaixo);
		assertEquals("", past.lista);
	}
}
