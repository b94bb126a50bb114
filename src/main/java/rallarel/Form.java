/*
 * Tracks EditText fields described by FormData and validates them as the user moves through them.
 * add() assigns increasing positions, so fields must be added in screen order. Focusing a field
 * re-validates every earlier one, and submit() checks all fields, reporting each failure to the
 * form-level CALL.
 */
package rallarel;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

public class Form {
	
	public static String TYPE_TEXT = "FORM_NAME";
	public static String TYPE_CPF = "FORM_CPF";
	public static String TYPE_RG = "FORM_RG";
	public static String TYPE_EMAIL = "FORM_EMAIL";
	public static String TYPE_CEP = "FORM_CEP";
	public static String TYPE_ALL = "FORM_ALL";
	public static String TYPE_CUSTOM = "FORM_CUSTOM";
	
	protected ArrayList<FormData> listT = new ArrayList<FormData>();
	/**
	 * Holds only the mask watcher of the most recently added masked field.
	 */
	protected TextWatcher textWatcher;
	protected int current = 0;
	
	public interface CALL {
		public void onErroSubmit(FormData data);
	}
	
	private CALL call;
	
	/**
	 * On focus, dataFormHolder becomes the previously focused field (or the same field on the
	 * first focus) and dataFormCurrent becomes the newly focused one.
	 */
	public FormData dataFormHolder = null;
	public FormData dataFormCurrent = null;
	
	public void add(EditText view, FormData data) {
		if(data.getMask() != null){
			textWatcher = Mask.insert(data.getMask(), view);
			view.addTextChangedListener(textWatcher);
		}
		data.setPosition(current);
		listT.add(data);		
		addEvents(view, data);
		current++;
	}

	private void addEvents(EditText edt, final FormData data){
		edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					if(dataFormCurrent == null){
						dataFormHolder = data;
					}else{
						dataFormHolder = dataFormCurrent;
					}
					dataFormCurrent = data;
					if (data.getCall() != null)
						data.getCall().onFocusTrue(data);
					onRunValidation(data);
				} else {
					if (data.getCall() != null)
						data.getCall().onFocusFalse(data);
				}
			}
		});	
	}
	
	/**
	 * Validates only fields with a lower position than the focused one, so focusing position 2
	 * checks positions 0 and 1. A check runs only when the field has a Call, because the nested
	 * if-else sits under that null check.
	 */
	private void onRunValidation(FormData current){
		Iterator<FormData> run = listT.iterator(); 
		while(run.hasNext()){
			FormData data = run.next();
			if(data.getPosition() < current.getPosition()){
				if(data.isValidation()){
					if (data.getCall() != null)
					if(data.isRootValidation()){
						data.getCall().onFocusValidationTrue(data);
					}else{
						data.getCall().onFocusValidationFalse(data);
					}
				}
			}
		}
	}
	
	/**
	 * Each validated field must have a Call, since it is used here without a null check. Checking
	 * goes on after a failure, so CALL hears about every invalid field.
	 */
	public boolean submit(){
		boolean resp = true;
		Iterator<FormData> run = listT.iterator(); 
		while(run.hasNext()){
			FormData current = run.next();
				if(current.isValidation()){
					if(current.isRootValidation()){
						current.getCall().onFocusValidationTrue(current);
					}else{
						current.getCall().onFocusValidationFalse(current);
					}
				
					if(!current.resp){
						if(call != null){
							call.onErroSubmit(current);
						}
						resp = false;
					}
				}
			}
		return resp;
	}
	
	
	public void resetForm(){
		Iterator<FormData> run = listT.iterator(); 
		while(run.hasNext()){
			FormData current = run.next();
			current.getText().setText("");
			current.getText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (current.getCall() != null)
				current.getCall().onFocusFalse(current);
		}
	}
	
	public CALL getCall() {
		return call;
	}

	public void setCall(CALL call) {
		this.call = call;
	}

	
}
