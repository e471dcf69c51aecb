package es.cylatro.eloquencetts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.ITextToSpeechCallback;
import android.speech.tts.ITextToSpeechService;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Starts Eloquence TTS in its host, Android as Robolectric runs it, and does the host's part only:
 * opens the launcher as Android would, binds the engine as the TTS framework does, speaks a text
 * and writes the audio that reached the audio output to a WAV file.
 * Run by the README's start command: -Dspeak.text, -Dspeak.language, -Dspeak.country, -Dspeak.wav.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakExample {

	@Test
	public void speak() throws Exception {
		String text = System.getProperty("speak.text", "Hallo Welt 2024");
		String language = System.getProperty("speak.language", "deu");
		String country = System.getProperty("speak.country", "DEU");
		File wav = new File(System.getProperty("speak.wav", "target/speech.wav")).getAbsoluteFile();

		// The launcher, with this engine as the device's default one and a successful TTS init
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.TTS_DEFAULT_SYNTH, "es.cylatro.eloquencetts");
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		launcher.onInit(TextToSpeech.SUCCESS);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Launcher led to: " + (next == null ? "no other screen" : next.getComponent().getClassName()));

		// What reaches the audio output
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		int[] sampleRate = new int[1];
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			sampleRate[0] = format.getSampleRate();
			audio.write(data, 0, data.length);
		});

		// The engine, bound as the TTS framework binds it; the licence answer arrives on the main thread
		EloquenceTTSService service = Robolectric.setupService(EloquenceTTSService.class);
		for (int i = 0; i < 500 && service.licensed; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ITextToSpeechService tts = ITextToSpeechService.Stub.asInterface(
				service.onBind(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)));
		IBinder caller = new Binder();
		CountDownLatch done = new CountDownLatch(1);
		tts.setCallback(caller, new ITextToSpeechCallback.Stub() {
			@Override public void onStart(String utteranceId) {}
			@Override public void onSuccess(String utteranceId) { done.countDown(); }
			@Override public void onStop(String utteranceId, boolean interrupted) { done.countDown(); }
			@Override public void onError(String utteranceId, int errorCode) { done.countDown(); }
			@Override public void onBeginSynthesis(String utteranceId, int rate, int format, int channels) {}
			@Override public void onAudioAvailable(String utteranceId, byte[] bytes) {}
			@Override public void onRangeStart(String utteranceId, int start, int end, int frame) {}
		});
		Bundle params = new Bundle();
		params.putString("language", language);
		params.putString("country", country);
		tts.speak(caller, text, TextToSpeech.QUEUE_FLUSH, params, "example");
		done.await(60, TimeUnit.SECONDS);

		byte[] pcm = audio.toByteArray();
		writeWav(wav, pcm, sampleRate[0]);
		System.out.println("Voice: " + language + " " + country);
		System.out.println("Samples: " + pcm.length / 2);
		System.out.println("Sample rate: " + sampleRate[0] + " Hz");
		System.out.println("WAV file: " + wav);
		System.out.println("Licence: " + (service.licensed ? "licensed" : "refused, the text ends with the registration message"));
	}

	/** 16-bit mono PCM in a RIFF WAVE file. */
	private static void writeWav(File file, byte[] pcm, int sampleRate) throws Exception {
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + pcm.length));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(sampleRate));
			out.writeInt(Integer.reverseBytes(sampleRate * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(pcm.length));
			out.write(pcm);
		}
	}
}
