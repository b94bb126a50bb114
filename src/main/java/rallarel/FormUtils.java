package rallarel;

import android.util.Patterns;

public class FormUtils {

	/**
	 * cpf is the 11 digits alone; both check digits must match and a run of one digit is refused.
	 */
	public static boolean checkCPF(String cpf) {
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return cpfDigit(cpf, 9) == cpf.charAt(9) - '0' && cpfDigit(cpf, 10) == cpf.charAt(10) - '0';
	}

	private static int cpfDigit(String cpf, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (cpf.charAt(i) - '0') * (length + 1 - i);
		}
		int rest = 11 - sum % 11;
		return rest >= 10 ? 0 : rest;
	}

	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Eight digits, with or without the dash: "01310-100" or "01310100".
	 */
	public static boolean checkCep(String cep) {
		return cep != null && cep.matches("\\d{5}-?\\d{3}");
	}
}
