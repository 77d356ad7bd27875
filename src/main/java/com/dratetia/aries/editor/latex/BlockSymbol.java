/*
 * Holds one parsed LaTeX command: its classified type, its symbol (the command text or a
 * SymbolKind), and its argument strings in the order they were read.
 */
package com.dratetia.aries.editor.latex;

import com.dratetia.aries.equation.LatexConverter.SymbolType;

import java.util.ArrayList;
import java.util.List;

public class BlockSymbol {

	public SymbolType type;
	public Object symbol;
	/**
	 * Arguments are appended by the parsers, and getInputs returns this same list rather than a
	 * copy.
	 */
	private List<String> inputs;

	BlockSymbol() {

		inputs = new ArrayList<String>();
	}

	void addInput(String input) {

		inputs.add(input);
	}

	void clearInputs() {

		if (inputs != null)
			inputs.clear();
	}

	public List<String> getInputs() {

		return inputs;
	}

	public String toString() {

		StringBuilder buffer = new StringBuilder();
		buffer.append("BlockSymbol:");
		buffer.append("{Type=");
		buffer.append(type);
		buffer.append(",Symbol=");
		buffer.append(symbol);
		buffer.append(",Inputs=");
		buffer.append(inputs == null ? "" : inputs);
		buffer.append("}");
		return buffer.toString();
	}
}
