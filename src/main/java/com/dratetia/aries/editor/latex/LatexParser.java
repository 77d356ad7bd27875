/*
 * Turns a LaTeX string into an ordered list whose items are either String pieces or BlockSymbol
 * objects. parse drives one character loop. A backslash opens a command whose name builds up in
 * commandBuffer, and the next digit, open delimiter or punctuation character hands that name to
 * parseCommand. parseCommand classifies the name through the LatexConverter table and, for complex
 * kinds, reads the arguments with parseComplex and its helpers. All progress is kept in instance
 * fields, so reset must run first, and each helper returns an index that the loop then increments.
 */
package com.dratetia.aries.editor.latex;

import android.text.TextUtils;

import com.dratetia.aries.equation.LatexConverter;
import com.dratetia.aries.equation.LatexConverter.SymbolKind;
import com.dratetia.aries.equation.LatexConverter.SymbolType;
import com.dratetia.aries.mathlib.latex.exception.InvalidLatexFormatException;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a LaTeX string into plain text tokens and BlockSymbol tokens.
 */
public class LatexParser {

	/**
	 * True while a command or a ^/_ script is being read; in this state letters go into
	 * commandBuffer instead of becoming tokens.
	 */
	private boolean inCommand;

	private LatexConverter symbolTable;
	private List<Object> tokens;
	private StringBuilder textBuffer;
	private StringBuilder commandBuffer;

	private CharSequence input;
	/**
	 * The argument readers also overwrite this as they scan, so after a helper returns it holds
	 * the last character that helper read.
	 */
	private Character currentChar;
	private BlockSymbol currentSymbol;

	/**
	 * These three character lists stay null until reset runs.
	 */
	private List<Character> operators;
	private List<Character> separators;
	private ArrayList<Character> commandChars;
	/**
	 * Shared instance returned by getInstance; since all parse state lives in fields, calls on it
	 * must not overlap.
	 */
	private static LatexParser instance = new LatexParser();

	public LatexParser() {

		symbolTable = LatexConverter.Companion.getInstance();

		tokens = new ArrayList<Object>();

		textBuffer = new StringBuilder();

		commandBuffer = new StringBuilder();
	}
	
	/**
	 * Emits any pending text, then turns a buffered command name into a token. Only the simple
	 * symbol types are accepted here; any other classification, COMPLEX included, raises
	 * InvalidLatexFormatException. A command such as \pi at the very end of the input becomes a
	 * token only through this call.
	 */
	private void flushCommand() throws InvalidLatexFormatException {

		if (!textBuffer.toString().isEmpty()) {
			tokens.add(textBuffer.toString());
			textBuffer.setLength(0);
		}
		
		String command = commandBuffer.toString();
		if (!TextUtils.isEmpty(command)) {
			if (currentSymbol == null) currentSymbol = new BlockSymbol();
			currentSymbol.type = symbolTable.classify(command);
			switch (currentSymbol.type) {
			
			case BASIC:
			case GREEK:
			case ADVANCED:
			case CURRENCY:
			case TYPE_FACE:
			case TRIGONOMETRY: {

				currentSymbol.symbol = command;

				tokens.add(currentSymbol);

				commandBuffer.setLength(0);
				
				break;
			}
			default: {

				throw new InvalidLatexFormatException(currentChar, LatexParser.class);
			}
			}
		}
	}

	/**
	 * Collects arguments from index on until their number equals the table's count for the kind.
	 * Matrix, superscript, overline and underline kinds go to their own readers, which add the
	 * token themselves. Otherwise a single digit, letter or punctuation character counts as one
	 * argument, and so does a braced group, so for a two-argument kind both "12" and "{1}{2}" give
	 * the inputs "1" and "2"; whitespace is skipped. If the input ends first, no token is added
	 * and the command buffer is kept.
	 */
	private int parseComplex(String command, int index) throws UnSupportedSymbolFormatException,
	        InvalidLatexFormatException {

		currentSymbol.symbol = symbolTable.toSymbolKind(command);

		int argsCount = symbolTable.getArgCount(currentSymbol.symbol);

		int idx = index;

		do {

			if (currentSymbol.symbol == SymbolKind.MATRIX) {

				idx = parseMatrix(index);

				break;
			} else if (currentSymbol.symbol == SymbolKind.SUPER_SCRIPT) {

				idx = parsePrime(idx);

				break;
			} else if (currentSymbol.symbol == SymbolKind.OVER_LINE) {

				idx = parseOverLine(idx);

				break;
			} else if (currentSymbol.symbol == SymbolKind.UNDER_LINE) {

				idx = parseUnderLine(idx);

				break;
			} else if (Character.isDigit(currentChar)) {

				currentSymbol.addInput(String.valueOf(currentChar));
			} else if (currentChar == '{') {

				idx = parseBraceGroup(idx);
			} else if (currentChar == '[' && currentSymbol.symbol == SymbolKind.SQUARE_ROOT) {

				currentSymbol.symbol = SymbolKind.NTH_ROOT;

				argsCount = symbolTable.getArgCount(currentSymbol.symbol);

				StringBuilder buffer = new StringBuilder();

				do {

					++idx;

					if (idx < input.length()) currentChar = input.charAt(idx);

					if (currentChar == ']') {

						currentSymbol.addInput(buffer.toString());

						break;
					} else if (!Character.isWhitespace(currentChar)) {

						buffer.append(String.valueOf(currentChar));
					}
				} while (idx < input.length());
			} else if (separators.contains(currentChar)) {

				currentSymbol.addInput(String.valueOf(currentChar));
			} else if (currentChar == '^') {

				// A caret adds no input and is allowed only for integral and summation kinds with
				// limits, so the argument after it is read next.
				if (currentSymbol.symbol != SymbolKind.INTEGRAL_WITH_LIMITS
				        && currentSymbol.symbol != SymbolKind.SUMMATION_WITH_LIMITS) { throw new InvalidLatexFormatException(
				        currentChar, LatexParser.class); }
			} else if (Character.isLetter(currentChar)) {

				currentSymbol.addInput(String.valueOf(currentChar));
			} else if (!Character.isWhitespace(currentChar)) {

				throw new InvalidLatexFormatException(currentChar, LatexParser.class);
			}

			// Once the count is reached the token is added and command mode ends, while idx stays
			// on the last consumed character for the main loop to step past.
			if (currentSymbol.getInputs().size() == argsCount) {

				commandBuffer.setLength(0);

				inCommand = false;

				tokens.add(currentSymbol);

				break;
			}

			if (++idx < input.length()) currentChar = input.charAt(idx);
		} while (idx < input.length());

		return idx;
	}

	/**
	 * MatrixParser fills currentSymbol with the environment's entries; the fixed amount added to
	 * its result moves the index beyond what it read.
	 */
	private int parseMatrix(int index) throws UnSupportedSymbolFormatException, InvalidLatexFormatException {

		int idx = MatrixParser.getInstance().parseMatrix(
		        currentSymbol,
		        input.toString(),
		        index) + 14 - 2;

		commandBuffer.setLength(0);

		inCommand = false;

		tokens.add(currentSymbol);

		return idx;
	}

	/**
	 * Reads the braced argument after an overline. When that argument itself starts with
	 * \overline, the two collapse into one DOUBLE_OVER_LINE symbol. 9 is the length of
	 * "\overline", where the inner opening brace sits, so "\overline{\overline{x}}" yields the
	 * single input "x".
	 */
	private int parseOverLine(final int index) {

		int idx = parseBraceGroup(index);

		String op = currentSymbol.getInputs().get(0);
		if (op.startsWith("\\overline")) {
			BlockSymbol grouping = currentSymbol;
			grouping.symbol = SymbolKind.DOUBLE_OVER_LINE;
			grouping.clearInputs();
			parseArgument(9, op);
		}

		commandBuffer.setLength(0);

		inCommand = false;

		tokens.add(currentSymbol);

		return idx;
	}

	/**
	 * Reads the brace group of source that follows index and adds its content
	 * as an input of the current symbol.
	 */
	private int parseArgument(int index, String source) {

		int idx = index;

		StringBuilder buffer = new StringBuilder();

		// Depth starts at 1 because the brace at index counts as already open, and scanning begins
		// at index + 1; nested braces are copied.
		int count = 1;

		do {

			currentChar = source.charAt(++idx);

			if (currentChar == '{') {

				if (++count != 1) buffer.append(String.valueOf(currentChar));
			}
			else if (currentChar == '}') {

				if (--count == 0) {

					break;
				}

				buffer.append(String.valueOf(currentChar));
			}
			else {

				buffer.append(String.valueOf(currentChar));
			}
		} while (idx < source.length());

		currentSymbol.addInput(buffer.toString());

		return idx;
	}

	/**
	 * Handles a digit, delimiter or punctuation character met outside a command. An opening brace
	 * starts a group whose content, with nested braces kept, is emitted as one String token, so
	 * "{a{b}}" gives "a{b}"; any other character is emitted alone after the pending text. Returns
	 * the closing brace's index, or the input length if none is found.
	 */
	private int parseGroup(CharSequence input, int index) {

		int idx = index;

		if (currentChar == '{') {

			int open = 1;
			do {

				++idx;

				if (idx >= input.length()) break;

				currentChar = input.charAt(idx);

				if (currentChar == '{') {

					++open;

					textBuffer.append(currentChar);
				} else if (currentChar == '}') {

					--open;

					if (open == 0) {

						break;
					} else {

						textBuffer.append(currentChar);
					}
				} else {

					textBuffer.append(String.valueOf(currentChar));
				}
			} while (idx < input.length());
		} else {

			if (!textBuffer.toString().isEmpty()) {

				tokens.add(textBuffer.toString());

				textBuffer.setLength(0);
			}

			tokens.add(String.valueOf(currentChar));

		}

		if (!textBuffer.toString().isEmpty()) {

			tokens.add(textBuffer.toString());

			textBuffer.setLength(0);
		}

		return idx;
	}

	/**
	 * Outside a command, a ^ or _ emits the pending text and then starts a new symbol in command
	 * mode, so parse reads the script through parseCommand. A command name still buffered at this
	 * point raises InvalidLatexFormatException.
	 */
	private void handleScript() throws InvalidLatexFormatException {

		if (!inCommand && (currentChar == '^' || currentChar == '_')) {

			if (!textBuffer.toString().isEmpty()) {

				tokens.add(textBuffer.toString());

				textBuffer.setLength(0);
			}

			if (!commandBuffer.toString().isEmpty()) { throw new InvalidLatexFormatException(currentChar,
			        LatexParser.class); }

			currentSymbol = new BlockSymbol();

			inCommand = true;
		}
	}

	/**
	 * The \prime count picks the kind: splitting "\prime\prime" on "prime" gives two pieces,
	 * because Java drops trailing empty strings, and four or more primes raise
	 * InvalidLatexFormatException. The base is then taken from the previous token, so a preceding
	 * String "f" is removed from the list and becomes the only input, while a BlockSymbol base is
	 * rejected.
	 */
	private int parsePrime(final int index) throws InvalidLatexFormatException {

		int idx = parseBraceGroup(index);

		String op = currentSymbol.getInputs().get(0);
		if (op.startsWith("\\prime")) {
			String[] primes = op.split("prime");
			switch (primes.length) {
			case 1:
				currentSymbol.symbol = SymbolKind.PRIME;
				break;
			case 2:
				currentSymbol.symbol = SymbolKind.DOUBLE_PRIME;
				break;
			case 3:
				currentSymbol.symbol = SymbolKind.TRIPLE_PRIME;
				break;
			default:
				throw new InvalidLatexFormatException(currentChar, LatexParser.class);
			}

			currentSymbol.clearInputs();

			if (!tokens.isEmpty()) {
				Object token = tokens.get(tokens.size() - 1);
				tokens.remove(tokens.size() - 1);
				if (token instanceof String) {
					currentSymbol.addInput(String.valueOf(token));
				} else if (token instanceof BlockSymbol) {
					throw new InvalidLatexFormatException(currentChar, LatexParser.class);
				}
			}
		}

		commandBuffer.setLength(0);

		inCommand = false;

		tokens.add(currentSymbol);

		return idx;

	}

	/**
	 * Finishes a command whose name ended at index. Simple types become a token at once. A
	 * trigonometry command also takes the following parenthesised group as its input. Other names
	 * step idx back one so the loop re-reads the character that ended the name, unless that
	 * character is the brace that forms the name. A type-face command then moves two places
	 * further, so with "{}" at index the loop resumes just after it. Complex names go to
	 * parseComplex, and any other type adds nothing and leaves the command state as it is.
	 */
	private int parseCommand(final int index, String command) throws UnSupportedSymbolFormatException,
	        InvalidLatexFormatException {

		int idx = index;

		currentSymbol.type = symbolTable.classify(command);

		switch (currentSymbol.type) {
		case BASIC:
		case GREEK:
		case ADVANCED:
		case CURRENCY:
		case TYPE_FACE:
		case TRIGONOMETRY: {

			currentSymbol.symbol = command;

			if (currentSymbol.type == SymbolType.TRIGONOMETRY) idx = parseBraceGroup(idx);
			else if (!command.equals("{")) --idx;

			tokens.add(currentSymbol);

			inCommand = false;

			commandBuffer.setLength(0);
			
			if (currentSymbol.type == SymbolType.TYPE_FACE) {
				
				idx += "{}".length();
			}

			break;
		}
		case COMPLEX: {

			idx = parseComplex(command, idx);

			break;
		}
		default:
			break;
		}

		return idx;
	}

	private int parseUnderLine(final int index) {

		int idx = parseBraceGroup(index);

		String op = currentSymbol.getInputs().get(0);
		if (op.startsWith("\\underline")) {
			BlockSymbol grouping = currentSymbol;
			grouping.symbol = SymbolKind.DOUBLE_UNDER_LINE;
			grouping.clearInputs();
			parseArgument(10, op);
		}

		commandBuffer.setLength(0);

		inCommand = false;

		tokens.add(currentSymbol);

		return idx;
	}

	/**
	 * Each parse gets fresh buffers and a new token list, so a list returned by an earlier call is
	 * not changed by later ones.
	 */
	private void reset(CharSequence input) {

		inCommand = false;

		this.symbolTable = LatexConverter.Companion.getInstance();

		tokens = new ArrayList<Object>();

		textBuffer = new StringBuilder();

		commandBuffer = new StringBuilder();

		currentSymbol = null;

		operators = new ArrayList<Character>(Arrays.asList(LatexConverter.Companion.getOpenDelimiters()));

		separators = new ArrayList<Character>(Arrays.asList(LatexConverter.Companion.getPunctuationChars()));

		commandChars = new ArrayList<Character>(Arrays.asList(LatexConverter.Companion.getEscapedChars()));

		this.input = input;
	}

	public static LatexParser getInstance() {

		return instance;
	}
	
	/**
	 * The character at index counts as the opened delimiter; trigonometry commands use parentheses
	 * and all other commands braces. Nested pairs are kept, so "{a{b}}" at index 0 adds the input
	 * "a{b}" and returns 5, the closing brace; with no match the input length is returned.
	 */
	private int parseBraceGroup(int index) {
		
		int idx = index;
		
		StringBuilder buffer = new StringBuilder();
		
		Character open = currentSymbol.type == SymbolType.TRIGONOMETRY ? '(' : '{';
		Character close = currentSymbol.type == SymbolType.TRIGONOMETRY ? ')' : '}';
		int count = 1;
		
		do {
			
			if (++idx >= input.length()) break;
			
			currentChar = input.charAt(idx);
			
			if (currentChar.equals(open)) {
				
				if (++count > 1) buffer.append(String.valueOf(currentChar));
			}
			else if (currentChar.equals(close))	{
				
				if (--count == 0) {
					
					break;
				}
				
				buffer.append(String.valueOf(currentChar));
			}
			else {
				
				buffer.append(String.valueOf(currentChar));
			} 
		} while (idx < input.length());
		
		currentSymbol.addInput(buffer.toString());
		
		return idx;
	}

	/**
	 * A backslash emits any pending command and starts a new one. Digits, open delimiters and
	 * punctuation end a command name or, outside a command, go to parseGroup. Letters and escaped
	 * characters extend a name. Any other character outside a command becomes its own String
	 * token, while a lone } there is dropped.
	 */
	public List<Object> parse(CharSequence input) throws InvalidLatexFormatException {

		reset(input);

		int i = 0;

		while (i < input.length()) {
			currentChar = input.charAt(i);

			if (currentChar == '\\') {

				flushCommand();

				inCommand = true;

				currentSymbol = new BlockSymbol();
			}
			else if (Character.isDigit(currentChar) || operators.contains(currentChar)
			        || separators.contains(currentChar)) {

				handleScript();

				if (inCommand) {

					String command = commandBuffer.toString();

					// The script sign is appended to the buffered name, or stands alone when no
					// name is buffered. i then moves past it, so parseCommand starts on the
					// script's argument.
					if (currentChar == '_') {

						if (command.isEmpty()) {

							command = String.valueOf('_');
						}
						else {

							command += String.valueOf(currentChar);
						}
						
						if (++i < input.length()) currentChar = input.charAt(i);
						else break;
					}
					else if (currentChar == '^') {

						command += String.valueOf(currentChar);
						
						if (++i < input.length()) currentChar = input.charAt(i);
						else break;
					}
					
					else if (TextUtils.isEmpty(command) && currentChar == '{') {
						
						commandBuffer.append(currentChar);
						
						command = commandBuffer.toString();
					}

					i = parseCommand(i, command);
				}
				else {

					i = parseGroup(input, i);
				}
			}
			else if (inCommand) {

				if (Character.isLetter(currentChar) || currentChar == '}' || commandChars.contains(currentChar)) {

					// A closing brace with no name buffered, as in \}, becomes a symbol of its
					// own.
					if (currentChar == '}' && commandBuffer.toString().isEmpty()) {

						String command = String.valueOf(currentChar);

						currentSymbol.symbol = command;

						currentSymbol.type = symbolTable.classify(command);

						tokens.add(currentSymbol);

						inCommand = false;

						commandBuffer.setLength(0);
					}
					else {

						commandBuffer.append(currentChar);
					}
				}
				else {

					throw new InvalidLatexFormatException(currentChar, LatexParser.class);
				}
			}
			else if (currentChar != '}') {

				if (!textBuffer.toString().isEmpty()) {

					tokens.add(textBuffer.toString());

					textBuffer.setLength(0);
				}

				tokens.add(String.valueOf(currentChar));
			}

			++i;
		}

		// Emits whatever text or command name is still pending when the input ends.
		flushCommand();

		return tokens;
	}
}
