package com.sollaro.android.charting.chartengine.util;

public class KeyWords {

	/**
	 * Parallel arrays: _codes[i] belongs to _names[i], so _codes must be at least as long as
	 * _names.
	 */
	private String[] _names;
	private int[] _codes;

	public KeyWords(String[] names,int[] codes) {
		_names = names;
		_codes = codes;
	}

	/**
	 * Gets key code for given key name.
	 * @param name Name of key to get code for.
	 * @return int The code for key name.
	 * @throws KeyWordsException On wrong key name this exception is thrown.
	 */
	public int getCodeForName(String name) throws KeyWordsException {
		for (int i=0;i<_names.length;++i) {
			if (_names[i].equalsIgnoreCase(name))
				return _codes[i];
		}
		throw new KeyWordsException();
	}

}
