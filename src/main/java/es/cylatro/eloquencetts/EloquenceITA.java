package es.cylatro.eloquencetts;

import app.shared.tts.util.EloquenceUtils;

public class EloquenceITA implements DictionaryHandler {

    private AudioDataListener audioListener = null;

    private static ReplacementRule[] replacements = {
    };

    @Override public final String getCurrentWord() {
        return "ita";
    }

    @Override public final String getLanguage() {
        return "ITA";
    }


    private boolean audioSamplesReceived(final short[] samples) {
        return (audioListener == null ? false: audioListener.processAudio(samples));
    }

    @Override public final boolean selectItem(final int item) {
        return j(item);
    }

    @Override public final boolean registerCallback(final AudioDataListener listener) {
        this.audioListener = listener;
        return g();
    }

    @Override public final boolean addWord(final String word) {
        return c(word.getBytes());
    }

    @Override public final boolean removeWord(final String word) {
        return e(EloquenceUtils.applyReplacements(word, replacements));
    }

    @Override public final boolean containsWord(final String word) {
        return d(EloquenceUtils.applyReplacements(word, replacements));
    }

    @Override public final void reload() {
        b();
    }

    @Override public final boolean isEmpty() {
        return a();
    }

    @Override public final boolean isEnabled() {
        return f();
    }

    @Override public final void clear() {
        h();
        audioListener = null;
    }

    static {
        System.loadLibrary("EloquenceITA");
    }

    private native boolean j(final int item);
    private native boolean g();
    private native boolean c(final byte[] word);
    private native boolean e(final byte[] word);
    private native boolean d(final byte[] word);
    private native void b();
    private native boolean a();
    private native boolean f();
    private native boolean h();

}
