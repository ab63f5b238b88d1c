/*
 * Holds a named int option whose key is matched against OptionKeys.keys. Index 1 reads and writes
 * GameState.storedOption, index 3 always reads 0, and any other key uses the local value.
 */
package unnamed;

public final class Variable implements Option {
	public String key;

	private int value;

	public Variable(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public final int getValue() {
		for (int k = 0; k < OptionKeys.keys.length; k++) {
			if (this.key.equals(OptionKeys.keys[k])) {
				switch (k) {
				case 1:
					return GameState.storedOption;
				case 3:
					return 0;
				default:
					break;
				}
			}
		}
		return this.value;
	}

	public final void setValue(int v) {
		// The local value is stored even for index 1, so toString shows the last value set.
		this.value = v;
		for (int k = 0; k < OptionKeys.keys.length; k++) {
			if (this.key.equals(OptionKeys.keys[k])) {
				switch (k) {
				case 1:
					GameState.storedOption = v;
					break;
				}
			}
		}
	}

	public final String toString() {
		return this.key + " " + this.value;
	}
}
