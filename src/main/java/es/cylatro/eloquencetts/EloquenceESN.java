package es.cylatro.eloquencetts;

import app.shared.tts.util.EloquenceUtils;

public class EloquenceESN implements DictionaryHandler {

	private static ReplacementRule[] replacementRules = {
	};
	
	private AudioDataListener callback = null;

	// Native methods (names are bound by the native library)
	private native boolean 	g();
	private native boolean 	c(byte[] word);
	private native boolean 	e(byte[] word);
	private native boolean	h();
	private native boolean 	d(byte[] word);
	private native void 	b();
	private native boolean 	a();
	private native boolean 	f();
	private native boolean	j(int newItem);
	
	
    static {
        System.loadLibrary("EloquenceESN");
    }

    @Override
	public final boolean selectItem(int newItem) {
    	return j(newItem);
    }

	@Override
	public final boolean registerCallback(AudioDataListener audioCallback) {
		callback = audioCallback;
		return g();
	}

	@Override
	public final boolean addWord(String word) {
		byte[] wordStr = word.getBytes();
		return c(wordStr);
	}

	@Override
	public final boolean removeWord(String word) {
		return e(EloquenceUtils.applyReplacements(word, replacementRules));
	}
	
	@Override
	public final void clear() {
		h();
		callback = null;
	}

	@Override
	public final boolean containsWord(String word) {
		return d(EloquenceUtils.applyReplacements(word, replacementRules));
	}

	@Override
	public final void reload() {
		b();
	}

	@Override
	public final boolean isEmpty() {
		return a();
	}

	@Override
	public final boolean isEnabled() {
		return f();
	}

	@Override
	public final String getCurrentWord() {
		return "spa";
	}

	@Override
	public final String getLanguage() {
		return "ESP";
	}

    // callback function
    @SuppressWarnings("unused")
	private boolean audioSamplesReceived(short[] audioSamples) {
		if (callback != null)
			return callback.processAudio(audioSamples);
		else
			return false;
    }
	
}
