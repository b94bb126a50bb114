/*
 * Describes one form field: its EditText, type, optional mask, whether it is validated, its
 * position in the Form, and callbacks for focus and validation results. isRootValidation picks a
 * check by type and leaves the outcome in the public resp field, which Form.submit reads right
 * after.
 */
package rallarel;

import android.widget.EditText;

public class FormData {


	/**
	 * Form calls the focus methods on focus changes, and one of the two validation methods after
	 * checking the field.
	 */
	public interface Call {
		public void onFocusTrue(FormData data);
	
		public void onFocusFalse(FormData data);
		
		public void onFocusValidationTrue(FormData data);
		
		public void onFocusValidationFalse(FormData data);
	}
	
	/**
	 * Supplies the result for fields of type TYPE_CUSTOM.
	 */
	public interface CallCustomValidation {
		public boolean isValidation();
	}
	
	private Call call;
	private CallCustomValidation callCustomValidation;
	private String type;
	private String mask;
	private EditText text;
	private String typeValidation;
	private boolean isValidation;
	private int position;
	
	private String textErro;
	private String auxTextoErro;
	
	/**
	 * Result of the last isRootValidation call; false until the first one.
	 */
	public boolean resp = false;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public EditText getText() {
		return text;
	}

	public void setText(EditText text) {
		this.text = text;
	}

	public String getTypeValidation() {
		return typeValidation;
	}

	public void setTypeValidation(String typeValidation) {
		this.typeValidation = typeValidation;
	}

	public boolean isValidation() {
		return isValidation;
	}

	public void setValidation(boolean isValidation) {
		this.isValidation = isValidation;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * The type must be set, as it is compared without a null check. CPF text has dots and dashes
	 * removed before checking; TEXT passes when the field is non-empty; CUSTOM needs
	 * callCustomValidation set. Types without a branch, such as TYPE_RG or TYPE_ALL, always yield
	 * false.
	 */
	public boolean isRootValidation() {
		resp = false;
		if (getType().equals(Form.TYPE_CPF)) {
			resp = FormUtils.checkCPF(getText().getText().toString().replace(".", "").replace("-", ""));
		}

		if (getType().equals(Form.TYPE_EMAIL)) {
			resp = FormUtils.checkEmail(getText().getText().toString());
		}
		
		if(getType().equals(Form.TYPE_CEP)){
			resp = FormUtils.checkCep(getText().getText().toString());
		}
		
		if (getType().equals(Form.TYPE_CUSTOM)) {
			resp = callCustomValidation.isValidation();
		}

		if (getType().equals(Form.TYPE_TEXT)) {
			if(getText().length() == 0){
    			resp = false;
    		}else{
    			resp = true;
    		}
		}
				
		return resp;
	}

	public Call getCall() {
		return call;
	}

	public void setCall(Call call) {
		this.call = call;
	}

	public CallCustomValidation getCallCustomValidation() {
		return callCustomValidation;
	}

	public void setCallCustomValidation(CallCustomValidation callCustomValidation) {
		this.callCustomValidation = callCustomValidation;
	}

	public String getTextErro() {
		return textErro;
	}

	public void setTextErro(String textErro) {
		this.textErro = textErro;
	}

	public String getAuxTextoErro() {
		return auxTextoErro;
	}

	public void setAuxTextoErro(String auxTextoErro) {
		this.auxTextoErro = auxTextoErro;
	}

	
	
}
