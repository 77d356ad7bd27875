/*
 * Turns an equation-label string into a token list: plain characters become one-character Strings
 * and recognized symbols become BlockSymbol entries. parse scans the input once. '@', '&',
 * brackets, '^' and '_' open a block, letters collect the symbol name in symbolBuffer, and
 * applySymbolType either emits a simple block or hands off to parseComplexSymbol, which reads
 * digit, bracketed and braced arguments until the expected count is met. Plain characters are also
 * kept in inBetweenLetterPendingToken, so a trailing trig name can replace its already-emitted
 * letters with one block. All state sits in fields that parse resets, so an instance serves one
 * parse at a time.
 */
package com.dratetia.aries.eqlabel.parser;

import android.text.TextUtils;

import com.dratetia.aries.eqlabel.latex.LatexBuilder;
import com.dratetia.aries.mathlib.eqlabel.exception.UnsupportedEqLabelFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class EquationLabelParser {

    /**
     * Shared instance returned by getInstance; because parse state lives in fields, callers
     * sharing it must not parse concurrently.
     */
    private static EquationLabelParser instance = new EquationLabelParser();
    /**
     * Answers classification, argument-count, trig-name and group-end questions; parse replaces it
     * with a fresh builder each time.
     */
    private LatexBuilder symbolTable;
    private CharSequence input;
    /**
     * Output list: one-character Strings for plain characters and BlockSymbol objects for symbols;
     * each parse builds a new list and returns it directly.
     */
    private List<Object> tokens;
    /**
     * Built in reset from groupStartChars, like specialChars from specialPrefixChars, so both
     * lists are null until parse has run once.
     */
    private List<Character> groupChars;
    private ArrayList<Character> specialChars;
    /**
     * Character at the scan position; parse and the argument readers advance it in step with their
     * own index.
     */
    private Character currentChar;
    /**
     * Block being filled; null after reset until a block is opened.
     */
    private BlockSymbol currentBlock;
    private StringBuilder pendingToken;
    /**
     * Name of the symbol under construction, such as the letters after '@' or a bracket; cleared
     * once its block is emitted.
     */
    private StringBuilder symbolBuffer;
    /**
     * Plain characters emitted since the last trig match, searched from the end for trig-function
     * names.
     */
    private StringBuilder inBetweenLetterPendingToken;
    /**
     * When true, plain text is not scanned for trig-function suffixes.
     */
    private boolean complexMode;
    /**
     * True while incoming characters belong to a symbol or its arguments rather than to plain
     * text.
     */
    private boolean inBlock;
    /**
     * Together with digits and ')', the characters that send parse into its operator and argument
     * branch.
     */
    protected final static Character[] groupStartChars = {'{', '(', '_', '[', '^', ';'};
    /**
     * Besides letters and '}', the only characters that may extend a symbol name inside a block.
     */
    protected final static Character[] specialPrefixChars = {'%', '#', '&', '$',};

    public EquationLabelParser() {
    	// groupChars and specialChars are left unset here; parse fills them through reset.
    	symbolTable = LatexBuilder.create();
        tokens = new ArrayList<Object>();
        pendingToken = new StringBuilder();
        symbolBuffer = new StringBuilder();
        inBetweenLetterPendingToken = new StringBuilder();
    }

    public static EquationLabelParser getInstance() {
        return instance;
    }

    private void flushPending() {
        // Moves pendingToken into tokens as a single String; with nothing pending, nothing is
        // added.
        if(!pendingToken.toString().isEmpty()) {
            tokens.add(pendingToken.toString());
            pendingToken.setLength(0);
        }
    }
    
    private void clearTextBuffer() {
        // Called after a trig match so the same letters cannot be matched again.
        if(!inBetweenLetterPendingToken.toString().isEmpty()) {
            inBetweenLetterPendingToken.setLength(0);
        }
    }

    /**
     * which stores whether it is in math complex mode or not.
     */
    private boolean isComplexMode() {
        return this.complexMode;
    }

    public void setComplexMode(boolean flag) {
        // reset does not touch this flag, so it persists across parse calls.
        this.complexMode = flag;
    }

    /**
     * which matches complex symbols in the equation label expression.
     */
    private boolean matchSymbolSuffix(int i, CharSequence charSequence) {
        // Six-character names are tried before three-character ones, so the longer match wins; a
        // hit appends the name to symbolBuffer and returns true.
        String textBuffer = inBetweenLetterPendingToken.toString();
        String possibleSymbolSuffix = null;
        //match a 6 character symbol suffix
        if(textBuffer.length()>=6) {

            possibleSymbolSuffix = textBuffer.substring(textBuffer.length() - 6);
            if (symbolTable.isTrigFunction(possibleSymbolSuffix)) {

                symbolBuffer.append(possibleSymbolSuffix);
                return true;
            }
        }
        if (textBuffer.length() >=3) {
            possibleSymbolSuffix = textBuffer.substring(textBuffer.length() - 3);
            if (symbolTable.isTrigFunction(possibleSymbolSuffix)) {
                //a 3 character symbol suffix is extended to 4 characters by a following 'h'
                Character nextChar = i + 1 < charSequence.length() ? charSequence.charAt(i + 1) : ' ';
                if (nextChar.equals('h')) {
                    // The 'h' is emitted as a token too, so the caller's removal loop, which
                    // deletes one token per name character, takes it away as well; e.g. text
                    // "xcos" followed by 'h' becomes "xcosh" with suffix "cosh", if "cos" is
                    // accepted as a trig name.
                    tokens.add((String.valueOf(nextChar)));
                    inBetweenLetterPendingToken.append(nextChar);
                    possibleSymbolSuffix = inBetweenLetterPendingToken.toString().substring(inBetweenLetterPendingToken.toString().length() - 4);
                }
                symbolBuffer.append(possibleSymbolSuffix);
                return true;
            }
        }
        return false;
    }

    /**
     * this method will reset all the objects which is required to run in the life cycle of this parser class
     */
    private void reset(CharSequence charSequence){
        // input is kept in a field because the argument readers and handleEscapedChar read ahead
        // of and behind the scan index.
        input = charSequence;
        symbolTable = LatexBuilder.create();
        tokens = new ArrayList<Object>();
        groupChars = new ArrayList<Character>(Arrays.asList(groupStartChars));
        specialChars = new ArrayList<Character>(Arrays.asList(specialPrefixChars));
        pendingToken = new StringBuilder();
        symbolBuffer = new StringBuilder();
        inBetweenLetterPendingToken = new StringBuilder();
        currentBlock = null;
        inBlock = false;

    }

    /**
     * which will parse given input char sequence and translate into tokens
     */
    public List<Object> parse(CharSequence input) throws UnsupportedEqLabelFormatException {
        // A null input returns an empty immutable list without touching any state.
        if (null == input)
            return Collections.emptyList();

        reset(input);
        int index = 0;

        while (index < input.length()) {
            currentChar = input.charAt(index);
            // The '@' marker itself is not stored; the letters after it become the symbol name
            // through the inBlock branch below.
            if (currentChar == '@') {
                startBlock();
            } else if (currentChar == '&') {
                // Unlike '@', the '&' stays in the name, so an entity-style name runs up to the
                // ';' that triggers applySymbolType below.
                startBlock();
                symbolBuffer.append(currentChar);
            } else if (Character.isDigit(currentChar) || groupChars.contains(currentChar) || currentChar == ')') {
                // Each bracket opens its own block whose name is the bracket, after emitting any
                // block still open.
                if (currentChar == '(' || currentChar == ')' || currentChar == '[' || currentChar == ']') {
                    startBlock();
                    symbolBuffer.append(currentChar);
                }
                handleOperatorChar(index, input);
                if (inBlock) {
                    String tentativeSymbol = symbolBuffer.toString();

                    // For '_' and '^' the operator joins the name only in tentativeSymbol, and the
                    // scan moves to the next character, which is the first one the argument reader
                    // sees; an operator at the very end just ends the loop.
                    if (currentChar == '_') {
                        tentativeSymbol = TextUtils.isEmpty(tentativeSymbol) ? String.valueOf('_') : tentativeSymbol.concat(String.valueOf(currentChar));
                        if (++index >= input.length())
                            break;
                        currentChar = input.charAt(index);
                    } else if (currentChar == '^') {
                        tentativeSymbol = tentativeSymbol.concat(String.valueOf(currentChar));
                        if (++index >= input.length())
                            break;
                        currentChar = input.charAt(index);
                    } else if (TextUtils.isEmpty(tentativeSymbol) && currentChar == '{') {
                        // '{' is the name only when no name has been collected; otherwise it is
                        // left for parseComplexSymbol to open an argument group.
                        tentativeSymbol = appendCurrentSymbol();
                    } else if (currentChar == ';') {
                        tentativeSymbol = appendCurrentSymbol();
                    } else if ( currentChar == '2' || currentChar == '3') {
                        // A '2' or '3' is appended to the name and skipped, while other digits
                        // leave the name as collected so they can be read as arguments.
                        tentativeSymbol = appendCurrentSymbol();
                        if (++index >= input.length())
                            break;
                        currentChar = input.charAt(index);
                    }
                    // applySymbolType returns the last index it consumed, and the increment at the
                    // end of the loop moves past it.
                    index = applySymbolType(index, tentativeSymbol);
                } else {
                    // Outside a block, digits and ')' become plain tokens, and other group
                    // characters only take effect when escaped.
                    index = handleGroupChar(index);
                }
            }
             else if (inBlock) {
                 // Inside a block only letters, '}' and special prefixes may extend the name;
                 // anything else, whitespace included, throws.
                 if (Character.isLetter(currentChar) || currentChar=='}'||specialChars.contains(currentChar)) {
                     symbolBuffer.append(currentChar);
                 }else
                    throw new UnsupportedEqLabelFormatException("The input character does not fit into our case!, Invalid Character=" + currentChar);
             }
            else if(currentChar=='}'){
                 // An unescaped '}' outside a block adds no token.
                 handleEscapedChar(index);
             } else {
                // Any other character is plain text: it becomes a token of its own and is recorded
                // for trig-suffix matching, which is skipped while the recorded text is purely
                // numeric, e.g. "12.5", or shorter than three characters.
                flushPending();
                tokens.add(String.valueOf(currentChar));
                inBetweenLetterPendingToken.append(String.valueOf(currentChar));
                // match symbol suffix in text, skipping in match complex symbol flag is enable
                if(!isComplexMode() && !isNumeric(inBetweenLetterPendingToken.toString())){
                    // match complex symbol where length is at least 3
                    if (inBetweenLetterPendingToken.toString().length()>=3 &&  tryMatchComplexSymbol(index, input)) {
                           // On a match the trig block is emitted at once; for four-letter names
                           // applySymbolType also steps over the 'h' that matchSymbolSuffix looked
                           // ahead to.
                           index = applySymbolType(index,symbolBuffer.toString());
                           clearTextBuffer();
                    }
                }

            }
            index++;
        }

        // Emits any symbol whose name was still open when the input ran out, such as a trailing
        // '@' name.
        flushBlock();

        return tokens;
    }

    private String appendCurrentSymbol() {
        // Unlike the '^' and '_' cases, the character is written to symbolBuffer as well as
        // returned.
        symbolBuffer.append(currentChar);
        return symbolBuffer.toString();
    }
    
    private boolean isNumeric(String str)  
    {  
      // The pattern allows zero characters, so an empty string counts as numeric; a new Pattern is
      // compiled on each call.
      return Pattern.compile("^[0-9 .,-]*$").matcher(str).matches();  
    }
    
    /** 
     * which match symbolbuffer to remove and add complex symbol into equation label 
     */  
    private boolean tryMatchComplexSymbol(int i, CharSequence input) {
        //after match symbol suffix remove all the previous symbol tokens from equation list
        if (matchSymbolSuffix(i,input)) {
            // Removes the last suffixLength tokens, one per name character: with tokens [x, s, i,
            // n] and suffix "sin", indices 3 down to 1 go and [x] remains.
            int initSize = tokens.size();
            int suffixLength = symbolBuffer.toString().length();
            int startIndex = tokens.size()-1;
            int endIndex = initSize-suffixLength;
            
            for(int q = startIndex; q >= endIndex;q--) {
            	this.tokens.remove(q); 	
            }
            // Opens the block that applySymbolType will fill with the matched name; with no match
            // inBlock stays false, since parse calls this only outside a block, and false is
            // returned.
            this.currentBlock = new BlockSymbol();
            this.inBlock = true;
        }
        return inBlock;
    }
    /** 
     * Starts a new block on '^', '_' or on '(' following a known symbol suffix.
     */  
    private void handleOperatorChar(int index, CharSequence input1) throws UnsupportedEqLabelFormatException {
        // Acts only outside a block; inside one, '^', '_' and '(' are handled by the caller's
        // symbol logic.
        if (!inBlock && (currentChar == '^' || currentChar == '_' || currentChar == '(')) {
            flushPending();
            // Name text left in symbolBuffer while no block is open is rejected rather than merged
            // into the new block.
            if (!symbolBuffer.toString().isEmpty())
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol is used!");
            // A '(' opens a block only when the text before it ends in a trig name, whose letter
            // tokens are removed as in tryMatchComplexSymbol; otherwise nothing changes.
            if (currentChar == '(') {
                boolean match = false;
                if (index >= 3) {
                    match = matchSymbolSuffix(index, input1);
                    if(match) {
                       int initSize = tokens.size();
                       int suffixLength = symbolBuffer.toString().length();
                       int startIndex = tokens.size()-1;
                       int endIndex = initSize-suffixLength;
                       
                       for(int k = startIndex; k >= endIndex;k--){
                       	this.tokens.remove(k); 
                        }

                    }
                }

                if (!match)
                    return;
            }
            currentBlock = new BlockSymbol();
            inBlock = true;
        }
    }


    /**
     * Flushes any pending block and starts a new one.
     */
    private void startBlock() throws UnsupportedEqLabelFormatException {
        // Emitting the previous name first keeps back-to-back symbols, such as two '@' names,
        // separate.
        flushBlock();
        inBlock = true;
        currentBlock = new BlockSymbol();
    }

    /**
     * This will handle group chars
     */
    private int handleGroupChar(int i) {
        // The returned index is the one passed in; nothing here consumes extra characters.
        if (groupChars.contains(currentChar))
            handleEscapedChar(i);
        else {
            flushPending();
            tokens.add(String.valueOf(currentChar));
            inBetweenLetterPendingToken.append(String.valueOf(currentChar));
        }
        return i;
    }
    
    private void handleEscapedChar(int i) {
    	
    	// A backslash before the character was emitted earlier as a plain token, and it is
    	// replaced by the character itself, e.g. "\{" yields the token "{"; without a preceding
    	// backslash, or at index 0, nothing is added.
    	char escapeChar = '\\';
    	int previousValue = i-1;
    	if(-1!=previousValue&&Character.valueOf(input.charAt(previousValue))==escapeChar) {
	        flushPending();
	        if(!tokens.isEmpty())
	        	tokens.remove(tokens.size()-1);
	        tokens.add(String.valueOf(currentChar));
    	}
	}

    /**
     * Validates the current character of a complex symbol and adds letters as its input.
     */
    private void validateCurrentChar() throws UnsupportedEqLabelFormatException {
        // '^' is accepted only for symbols with limits and adds no input; each letter becomes one
        // input.
        if (currentChar == '^') {
            if (currentBlock.symbol != LatexBuilder.SymbolType.INTEGRAL_WITH_LIMITS
                    && currentBlock.symbol != LatexBuilder.SymbolType.SUMMATION_WITH_LIMITS)
                throw new UnsupportedEqLabelFormatException("Unsupported block symbol is found!");
        }else if(Character.isLetter(currentChar)){
            currentBlock.addInput(String.valueOf(currentChar));
        }else
            throw new UnsupportedEqLabelFormatException("Unsupported input character is found!");
    }

    /**
     * Flushes pending text and adds the buffered symbol as a block token.
     */
    private void flushBlock() throws UnsupportedEqLabelFormatException {
        // A name classified as any simple type, or NONE, becomes a block holding the name text;
        // other types, such as COMPLEX, throw.
        flushPending();
        String possibleSymbol = symbolBuffer.toString();

        if (!TextUtils.isEmpty(possibleSymbol)) {
            if (currentBlock == null)
                currentBlock = new BlockSymbol();

            currentBlock.type = symbolTable.classify(possibleSymbol);

            switch (currentBlock.type) {
                case BASIC:
                case ADVANCED:
                case GREEK:
                case CURRENCY:
                case TYPE_FACE:
                case TRIGONOMETRY:
                case NONE:
                    currentBlock.symbol = possibleSymbol;
                    tokens.add(currentBlock);
                    this.symbolBuffer.setLength(0);
                    break;
                default:
                    throw new UnsupportedEqLabelFormatException("Unsupported block symbol type is found!");
            }
        }
    }


    /**
     * This will apply symbol type on complex symbols and process its parameters.
     */
    private int parseComplexSymbol(String tentativeSymbol, int i) throws UnsupportedEqLabelFormatException {
        // toSymbolType also sees the input and position, and nArgs is the number of inputs that
        // completes the block.
        currentBlock.symbol = symbolTable.toSymbolType(tentativeSymbol, input, i);
        int nArgs = symbolTable.getArgCount(currentBlock.symbol);

        while (true) {
            // Each digit is a separate one-character input.
            if (Character.isDigit(currentChar)) {
                currentBlock.addInput(String.valueOf(currentChar));
            } else if (currentChar == '[' && currentBlock.symbol ==
                    LatexBuilder.SymbolType.SQUARE_ROOT) {
                // A '[' after a square root turns it into an n-th root: its bracketed index
                // becomes an input and the scan jumps to the first ']' after i, or to the last
                // character if there is none.
                nArgs = parseNthRoot(i);
                int rootIndexEnd = input.toString().indexOf(']', i);
                i = rootIndexEnd >= 0 ? rootIndexEnd : input.length() - 1;
            } else if (currentChar == '{') {
                // A brace group can add several inputs at once, split on ';', and the scan resumes
                // after the closing '}'.
                i = parseCurlyGroup(i);
            } else if (currentBlock.symbol == LatexBuilder.SymbolType.OPEN_BRACKET
                    || currentBlock.symbol == LatexBuilder.SymbolType.OPEN_CURLY_BRACKET
                    || currentBlock.symbol == LatexBuilder.SymbolType.OPEN_SQUARE_BRACKET) {
                // Bracket symbols read their whole group in one call.
                i = parseParenGroup(i);
            } else if (currentBlock.symbol == LatexBuilder.SymbolType.CLOSE_CURLY_BRACKET
                    || currentBlock.symbol == LatexBuilder.SymbolType.CLOSE_SQUARE_BRACKET
                    || currentBlock.symbol == LatexBuilder.SymbolType.CLOSE_BRACKET ||
                    Character.isWhitespace(currentChar)) {
            } else
                validateCurrentChar();

            // For variable-length symbols the target may be lowered to what has been collected.
            nArgs = adjustBlockCount(nArgs);

            // Reaching the target emits the block and leaves block mode; if the input ends first,
            // the block is not added here and i is returned one past the end.
            if (currentBlock.getInputs().size() == nArgs) {
                symbolBuffer.setLength(0);
                inBlock = false;
                tokens.add(currentBlock);
                break;
            }

            if (++i >= input.length())
                break;
            currentChar = input.charAt(i);
        }

        return i;
    }


    /**
     * Caps the expected argument count at the inputs collected so far for variable-length symbols.
     */
    private int adjustBlockCount(int nArgs) {
        // If fewer inputs than the target have been gathered, the target drops to that number, so
        // the equality check in parseComplexSymbol then closes the block; a step that adds
        // nothing, such as whitespace, therefore closes it with no inputs.
        if (currentBlock.symbol == LatexBuilder.SymbolType.SUMMATION
                || currentBlock.symbol == LatexBuilder.SymbolType.INTEGRAL
                || currentBlock.symbol == LatexBuilder.SymbolType.MATRIX
                || currentBlock.symbol == LatexBuilder.SymbolType.DETERMINANT
                || currentBlock.symbol == LatexBuilder.SymbolType.SUB_MATRIX
                || currentBlock.symbol == LatexBuilder.SymbolType.SUB_DETERMINANT
                || currentBlock.symbol == LatexBuilder.SymbolType.OPEN_BRACKET
                || currentBlock.symbol == LatexBuilder.SymbolType.OPEN_CURLY_BRACKET
                || currentBlock.symbol == LatexBuilder.SymbolType.OPEN_SQUARE_BRACKET) {
            if (currentBlock.getInputs().size() < nArgs)
                nArgs = currentBlock.getInputs().size();
        }
        return nArgs;
    }

    private int parseNthRoot(int i) throws UnsupportedEqLabelFormatException {
        // The block's type changes to NTH_ROOT, and its argument count is returned so the caller
        // compares against the n-th root's count instead of the square root's.
        currentBlock.symbol = LatexBuilder.SymbolType.NTH_ROOT;
        int nArgs = symbolTable.getArgCount(currentBlock.symbol);
        StringBuilder currentArg = new StringBuilder();
        // Collects the root index up to ']', ignoring whitespace. With no closing ']' the loop
        // stops at the end of the input.
        while (true) {
            if (++i >= input.length())
                break;
            currentChar = input.charAt(i);
            if (currentChar == ']') {
                // e.g. "[ 1 2]" adds the single input "12"; without a closing ']' no input is
                // added.
                currentBlock.addInput(currentArg.toString());
                break;
            } else if (!Character.isWhitespace(currentChar)) {
                currentArg.append(String.valueOf(currentChar));
            }
        }

        return nArgs;

    }

    /**
     * This will validate is passed symbol are from supported symbols from {@link LatexBuilder}
     */
    private int applySymbolType(int i, String tentativeSymbol)
            throws UnsupportedEqLabelFormatException {
        // Simple types emit a block holding the name right away; COMPLEX hands over to
        // parseComplexSymbol, which reads arguments from index i on; other types, NONE included,
        // leave the block open and return i unchanged.
        currentBlock.type = symbolTable.classify(tentativeSymbol);
        switch (currentBlock.type) {
            case BASIC:
            case ADVANCED:
            case GREEK:
            case CURRENCY:
            case TYPE_FACE:
            case TRIGONOMETRY:
                currentBlock.symbol = tentativeSymbol;
                tokens.add(currentBlock);
                // skip double character h of trig func hyperbolic e.g cosh, sinh etc

                if(symbolTable.isTrigFunction(tentativeSymbol) && 4==tentativeSymbol.length())
                    i=i+1;
                inBlock=false;
                this.symbolBuffer.setLength(0);
                break;
            case COMPLEX:
                i = parseComplexSymbol(tentativeSymbol, i);
                break;
        }
        return i;
    }

    /**
     * Collects the inputs of a parenthesized group of a complex symbol.
     */
    private int parseParenGroup(int i) {
        StringBuilder next = new StringBuilder();
        // depth starts at 1 for the opening bracket at i, and only the matching close at depth 0
        // ends the group.
        int depth = 1;
        int j = i + 1;
        for (; j < input.length(); j++) {
            Character ch = input.charAt(j);
            if (ch.equals('(')) {
                depth++;
                if (depth != 1)
                    next.append(String.valueOf(ch));
            } else if (ch.equals(')')) {
                depth--;
                if (depth == 0) {
                    // The final close is kept at the end of the last input: "(a;b)" gives the
                    // inputs "a" and "b)".
                    next.append(String.valueOf(ch));
                    currentBlock.addInput(next.toString());
                    next.setLength(0);
                    break;
                }
                next.append(String.valueOf(ch));
            } else if (ch.equals('\\')) {
            	// An escaped delimiter is copied without its backslash and skipped, so it neither
            	// nests nor splits; other backslashes are kept.
            	Character nextChar = input.charAt(j+1);
            	if(symbolTable.isDelimiter(nextChar)) {
            		 
            		 next.append(String.valueOf(nextChar));
            		 j++;
            	}else {
            		next.append(String.valueOf(ch));
            	}
                 
            } else if(ch.equals('@')||ch.equals('^')||ch.equals('_')) {
                // A nested '@', '^' or '_' construct is copied whole, its extent given by
                // findGroupEnd, so its brackets and ';' do not affect this group; j then points at
                // its last character.
                String sequence = input.toString().substring(j, input.length());
                int endIndex = symbolTable.findGroupEnd(sequence);

                String cursorContent = input.toString().substring(j, j + endIndex+1);
                next.append(cursorContent);
                j += endIndex;
            } else if(ch.equals('&')) {
                String sequence = input.toString().substring(j, input.length());
                // Entities are copied as whole tokens, their length given by findTokenEnd.
                int endIndex = symbolTable.findTokenEnd(sequence);

                String cursorContent = input.toString().substring(j, j + endIndex+1);
                j += endIndex;
                // entity-encoded brackets change the nesting depth like plain ones
                if (cursorContent.equalsIgnoreCase("&rbrace;") || cursorContent.equalsIgnoreCase("&rbracket;")) {
                    depth--;
                    if (depth == 0) {
                        next.append(cursorContent);
                        currentBlock.addInput(next.toString());
                        next.setLength(0);
                        break;
                    }
                    next.append(cursorContent);
                } else if (cursorContent.equalsIgnoreCase("&lbrace;") || cursorContent.equalsIgnoreCase("&lbracket;")) {
                    depth++;
                    if (depth != 1)
                        next.append(cursorContent);
                } else {
                    next.append(cursorContent);
                }
            } else if(ch.equals(';')) {
                // ';' separates inputs, and an empty one is still added, e.g. "(;x)" gives "" and
                // "x)".
                currentBlock.addInput(next.toString());
                next.setLength(0);
            } else {
                next.append(String.valueOf(ch));
            }
        }
        // Text is left here only when no closing bracket was found; it becomes a final input, and
        // j then equals the input length.
        if (!TextUtils.isEmpty(next.toString()))
            currentBlock.addInput(next.toString());
        return j;
    }


    /**
     * This will parse curly braces of complex symbol
     */
    private int parseCurlyGroup(int i) {
        // Same scan as parseParenGroup, but the closing '}' is not kept, and for MATRIX and
        // DETERMINANT nested braces are dropped, leaving only their contents and ';' separators.
        StringBuilder next = new StringBuilder();
        int depth = 1;
        int j = i + 1;
        for (; j < input.length(); j++) {
            Character ch = input.charAt(j);
            if (ch.equals('{')) {
                depth++;
                if (depth != 1) {
                    if (!(currentBlock.symbol == LatexBuilder.SymbolType.MATRIX
                            || currentBlock.symbol == LatexBuilder.SymbolType.DETERMINANT))
                        next.append(currentChar);
                }
            } else if (ch.equals('}')) {
                depth--;
                if (depth == 0)
                    break;
                if (!(currentBlock.symbol == LatexBuilder.SymbolType.MATRIX
                        || currentBlock.symbol == LatexBuilder.SymbolType.DETERMINANT))
                    next.append(String.valueOf(ch));
            } else if (ch.equals('\\')) {
            	Character nextChar = input.charAt(j+1);
            	if(symbolTable.isDelimiter(nextChar)) {
            		 
            		 next.append(String.valueOf(nextChar));
            		 j++;
            	}else {
            		next.append(String.valueOf(ch));
            	}
            } else if(ch.equals('@')||ch.equals('^')||ch.equals('_')) {
                String sequence = input.toString().substring(j, input.length());
                int endIndex = symbolTable.findGroupEnd(sequence);

                String cursorContent = input.toString().substring(j, j + endIndex+1);
                next.append(cursorContent);
                j += endIndex;
            } else if(ch.equals('&')) {

                String sequence = input.toString().substring(j, input.length());
                int endIndex = symbolTable.findTokenEnd(sequence);

                String cursorContent = input.toString().substring(j, j + endIndex+1);
                next.append(cursorContent);
                j += endIndex;
            } else if(ch.equals(';')) {
                currentBlock.addInput(next.toString());
                next.setLength(0);
            } else {
                next.append(String.valueOf(ch));
            }
        }
        // The last input is always added, even when empty: "{}" yields one empty input, and "{a;}"
        // yields "a" and "".
        currentBlock.addInput(next.toString());
        // j is the index of the closing '}', or the input length if none was found;
        // parseComplexSymbol continues from the character after it.
        return j;
    }

}
