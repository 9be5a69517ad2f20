/*
 * Converts strings between Persian and ASCII digits, strips non-numeric characters, and spells a
 * whole number out in Persian words using the table from Letters. Cleaning and conversion failures
 * are caught; most methods log them, and ConvertNumbersToLetters swallows them.
 */
package com.example.chortke.Model;

import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;

public class ReFormatString {


	/**
	 * Keeps the decimal digits of any script, as \d does on Android, so Persian digits are kept
	 * (Long.parseLong reads them). Null input is logged and returns "".
	 */
	public String removeAllNonNumericCharacter(String content) {
		String convertedToEnglish = "";
		try {
			convertedToEnglish = content.replaceAll("[^\\p{Nd}]", "");
		} catch (Exception ex) {
			ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "RemoveAllNonNumericCharacter");
		}
		return convertedToEnglish;
	}

	/**
	 * Maps Persian digits to ASCII and the Arabic decimal separator U+066B to ".", then drops
	 * everything except ASCII digits and dots, e.g. "۱۲٫۵ x" becomes "12.5". Several dots are all
	 * kept, and null input is logged and returns "".
	 */
	public String removeAllNonDecimalCharacter(String content) {
		String convertedToEnglish = "";
		try {
			String[] inputArr = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
			String[] outputArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

			for (int i = 0; i < inputArr.length; i++) {
				content = content.replace(inputArr[i], outputArr[i]);
				content = content.replace("\u066b", ".");
			}
			convertedToEnglish = content.replaceAll("[^\\d.]", "");
		} catch (Exception ex) {
			ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "RemoveAllNonNumericCharacter");
		}
		return convertedToEnglish;
	}

	/**
	 * Strips commas and minus signs, parses the rest as a long and splits it into four three-digit
	 * groups: partNum[0] billions, [1] millions, [2] thousands, [3] units. Each group is spelled
	 * out from the table as hundreds, then tens, then 1 to 19, joined by " و" when a remainder
	 * follows. E.g. "1,250,000" gives the parts [0,1,250,0] and the result " یک میلیون و دویست و
	 * پنجاه هزار ". Zero yields "", and any exception (empty or non-numeric text, null) silently
	 * returns whatever text was built so far.
	 */
	public String ConvertNumbersToLetters(String number) {

		String pricleLetter = "";

		try {
			Letters letters = new Letters();
			ArrayList<Letters> listLetter = letters.getListNumToLetter();
			long[] partNum = new long[4];//عدد چهار قسمتی
			number = number.replace(",", "");
			number = number.replace("-", "");
			long x = Long.parseLong(number.replace(",", ""));
			// At most four groups are taken; for 13 or more digits the loop breaks at i < 0, and
			// digits above the billions group are dropped.
			for (int i = 3; x > 0; i--) {
				if (i < 0)
					break;
				partNum[i] = x % 1000;
				x /= 1000;
			}
			for (int i = 0; i < 4; i++) {
				if (partNum[i] > 0) {
					// A group of 100 to 999 first emits its hundreds word; an exact hundred ends
					// the group, otherwise the group is cut to its last two digits for the steps
					// below.
					if (partNum[i] >= 100 && partNum[i] < 1000) {
						if (partNum[i] % 100 == 0) {
							long kharejGhesmat = partNum[i] / 100;
							long wantNum = kharejGhesmat * 100;
							Letters findLetter = null;
							for (int j = 0; j < listLetter.size(); j++) {
								if (listLetter.get(j).num == wantNum) {
									findLetter = listLetter.get(j);
									break;

								}
							}

							pricleLetter += " " + findLetter.letter + " ";
							partNum[i] = 0;
						} else {
							long kharejGhesmat = partNum[i] / 100;
							long wantNum = kharejGhesmat * 100;
							Letters findLetter = null;
							for (int j = 0; j < listLetter.size(); j++) {
								if (listLetter.get(j).num == wantNum) {
									findLetter = listLetter.get(j);
									break;

								}
							}

							pricleLetter += " " + findLetter.letter + " و";
							partNum[i] %= 100;
						}
					}
					// This test sees the value left over by the hundreds step, so 125 arrives here
					// as 25 and emits the word for 20 before leaving 5.
					if (partNum[i] >= 20 && partNum[i] < 100) {
						if (partNum[i] % 10 == 0) {
							long kharejGhesmat = partNum[i] / 10;
							long wantNum = 10 * kharejGhesmat;
							Letters findLetter = null;
							for (int j = 0; j < listLetter.size(); j++) {
								if (listLetter.get(j).num == wantNum) {
									findLetter = listLetter.get(j);
									break;

								}
							}

							pricleLetter += " " + findLetter.letter + " ";
							partNum[i] = 0;
						} else {
							long kharejGhesmat = partNum[i] / 10;
							long wantNum = kharejGhesmat * 10;
							Letters findLetter = null;
							for (int j = 0; j < listLetter.size(); j++) {
								if (listLetter.get(j).num == wantNum) {
									findLetter = listLetter.get(j);
									break;

								}
							}

							pricleLetter += " " + findLetter.letter + " و";
							partNum[i] %= 10;
						}
					}
					// Values 1 to 19 all have table entries, so they are looked up directly
					// without being split further.
					if (partNum[i] > 0 && partNum[i] < 20) {

						Letters findLetter = null;
						for (int j = 0; j < listLetter.size(); j++) {
							if (listLetter.get(j).num == partNum[i]) {
								findLetter = listLetter.get(j);
								break;

							}
						}

						pricleLetter += " " + findLetter.letter + " ";
						partNum[i] = 0;
					}
					// Later groups are still untouched at this point, so these checks decide
					// whether a joining " و" follows the scale word; e.g. 1,000,000 ends in
					// "میلیون " with no joiner.
					if (i == 0) {
						if (partNum[1] == 0 && partNum[2] == 0 && partNum[3] == 0) {
							pricleLetter += "میلیارد ";
						} else
							pricleLetter += "میلیارد و";
					}
					if (i == 1) {
						if (partNum[2] == 0 && partNum[3] == 0) {
							pricleLetter += "میلیون ";
						} else
							pricleLetter += "میلیون و";
					}

					if (i == 2) {
						if (partNum[3] == 0) {
							pricleLetter += "هزار ";
						} else
							pricleLetter += "هزار و";
					}

				}
			}
		} catch (Exception ignored) {

		}
		return pricleLetter;
	}

	/**
	 * Replaces each ASCII digit with its Persian digit and turns U+066B into U+060C, leaving every
	 * other character as is. Empty input returns "", and null throws because nothing catches it.
	 */
	public String toPersianNumber(String text) {
		String[] persianNumbers = new String[]{"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹",};

		if (text.length() == 0) {
			return "";
		}

		String out = "";
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if ('0' <= c && c <= '9') {
				int number = Integer.parseInt(String.valueOf(c));
				out += persianNumbers[number];
			} else if (c == '\u066b') {
				out += '\u060c';
			} else {
				out += c;
			}
		}

		return out;
	}

	/**
	 * Replaces each Persian digit with its ASCII digit and turns U+060C into ",". It does not
	 * fully reverse toPersianNumber: U+066B passes through unchanged, so "۱۲،۳" becomes "12,3".
	 */
	public String toEnglishNumber(String text) {
		String[] englishNumbers = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

		if (text.length() == 0) {
			return "";
		}

		String out = "";
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '۰') {
				out += englishNumbers[0];
			} else if (c == '۱') {
				out += englishNumbers[1];
			} else if (c == '۲') {
				out += englishNumbers[2];
			} else if (c == '۳') {
				out += englishNumbers[3];
			} else if (c == '۴') {
				out += englishNumbers[4];
			} else if (c == '۵') {
				out += englishNumbers[5];
			} else if (c == '۶') {
				out += englishNumbers[6];
			} else if (c == '۷') {
				out += englishNumbers[7];
			} else if (c == '۸') {
				out += englishNumbers[8];
			} else if (c == '۹') {
				out += englishNumbers[9];
			} else if (c == '\u060c') {
				out += ",";
			} else {
				out += c;
			}
		}

		return out;
	}
}
