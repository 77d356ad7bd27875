/*
 * Reads a two by two bmatrix or vmatrix block for LatexParser. The braced environment name picks
 * MATRIX or DETERMINANT. Four braced entries laid out as {a}&{b}\\{c}&{d} are then added in that
 * order as inputs of the given BlockSymbol. readGroup matches the braces of each part, while
 * parseMatrix checks the separators between parts and allows only spaces around them.
 */
package com.dratetia.aries.editor.latex;

import com.dratetia.aries.equation.LatexConverter.SymbolKind;
import com.dratetia.aries.mathlib.latex.exception.InvalidLatexFormatException;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;

class MatrixParser {

	private static final String[] matrixEnvNames = { "bmatrix", "vmatrix" };

	private static MatrixParser instance = new MatrixParser();

	private MatrixParser() {
		
	}

	public static MatrixParser getInstance() {

		return instance;
	}

	/**
	 * Reads the brace group that starts at idx. Returns the group's text and
	 * the index after the closing brace.
	 */
	Object[] readGroup(String input, boolean lettersOnly, int idx)
	        throws UnSupportedSymbolFormatException {

		Object[] result = new Object[2];

		StringBuilder buffer = new StringBuilder();

		char ch = input.charAt(idx);
		// Depth counts open braces: the outermost pair is not copied, nested pairs are, and spaces
		// are always dropped, so "{ a{b} }" gives "a{b}". Characters before the first brace are
		// copied too. Without a closing brace the scan stops at the end and returns the input
		// length.
		int depth = 0;

		do {

			if (ch == '{') {

				++depth;

				if (depth != 1) {

					buffer.append(String.valueOf(ch));
				}
			} else if (ch == '}') {

				--depth;

				if (depth == 0) {

					++idx;

					break;
				}

				buffer.append(String.valueOf(ch));
			} else if (ch != ' ') {
				
				// Environment names must be letters only; any other character raises
				// UnSupportedSymbolFormatException.
				if (lettersOnly) {
					if (!Character.isLetter(ch))
					{
						throw new UnSupportedSymbolFormatException();
					}
					buffer.append(String.valueOf(ch));
				}
				else {
					buffer.append(String.valueOf(ch));
				}
			}

			++idx;

			if (idx < input.length()) {

				ch = input.charAt(idx);
			} else {
				
				break;
			}

		} while (true);

		result[0] = buffer.toString();

		result[1] = idx;

		return result;
	}

	/**
	 * Parses a two by two matrix or determinant environment, storing its four
	 * entries as inputs of config.
	 */
	int parseMatrix(BlockSymbol config, String input, int idx)
	        throws UnSupportedSymbolFormatException, InvalidLatexFormatException {

		char ch;

		Object[] result = readGroup(input, true, idx);

		if (String.valueOf(result[0]).equals(matrixEnvNames[0])) {

			config.symbol = SymbolKind.MATRIX;
			
		} else if (String.valueOf(result[0]).equals(matrixEnvNames[1])) {
			
			config.symbol = SymbolKind.DETERMINANT;
			
		}	else {
			
			throw new UnSupportedSymbolFormatException();
		}

		idx = (Integer) result[1];
		result = readGroup(input, false, idx);
		config.addInput(result[0].toString());
		idx = (Integer) result[1];
		
		// Only spaces may come between the first entry and the &, and the second entry is read
		// just after it; any other character raises InvalidLatexFormatException.
		do {

			if (idx >= input.length()) {
				throw new InvalidLatexFormatException(input.charAt(input.length() - 1), MatrixParser.class);
			}
			ch = input.charAt(idx);

			if (ch == '&') {
				
				result = readGroup(input, false, ++idx);

				config.addInput(result[0].toString());
				
				idx = (Integer) result[1];
				
				break;
			} else if (ch != ' ') {
				
				throw new InvalidLatexFormatException(ch, MatrixParser.class);
			}

			++idx;
		} while (true);

		idx = (Integer) result[1];

		// Two backslashes separate the rows. They are counted one at a time, so spaces between
		// them are also accepted.
		int backSlash = 0;
		do {

			if (idx >= input.length()) {
				throw new InvalidLatexFormatException(input.charAt(input.length() - 1), MatrixParser.class);
			}
			ch = input.charAt(idx);

			if (ch == '\\') {

				++backSlash;

				if (backSlash == 2) {
					
					++idx;
					break;
				}
			}
			else if (ch != ' ') {
				
				throw new InvalidLatexFormatException(ch, MatrixParser.class);
			}

			++idx;
			
			if (idx < input.length()) {

				ch = input.charAt(idx);
			} else {

				break;
			}
		} while (true);

		// The row break must not end the input, since two more entries are required.
		if (idx >= input.length()) {
			throw new InvalidLatexFormatException(input.charAt(input.length() - 1), MatrixParser.class);
		}
		result = readGroup(input, false, idx);
		config.addInput(result[0].toString());
		idx = (Integer) result[1];
		do {

			if (idx >= input.length()) {
				throw new InvalidLatexFormatException(input.charAt(input.length() - 1), MatrixParser.class);
			}
			ch = input.charAt(idx);

			if (ch == '&') {
				
				result = readGroup(input, false, ++idx);
				config.addInput(result[0].toString());
				break;
			} else if (ch != ' ') {
				
				throw new InvalidLatexFormatException(ch, MatrixParser.class);
			}

			++idx;
		} while (true);

		// Returns the index just past the fourth entry's closing brace; nothing after it is read
		// here.
		idx = (Integer) result[1];

		return idx;
	}

}
