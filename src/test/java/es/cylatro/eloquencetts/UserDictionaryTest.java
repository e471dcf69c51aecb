/*
 * Exercises the user dictionary end to end under Robolectric. The word list screen, the add-word
 * screen and the speech service all work on one file, EloquenceTTS/ELOQMAIN.DCT on external
 * storage, whose lines hold a word and its replacement separated by a tab. The setup mounts
 * storage and opens the shared preferences, and the helpers write or read that file and drive list
 * taps, dialogs and the main looper. The preference keys the screens store (dictionary changed,
 * dictionary unload, enable) tell the service to reload, drop or ignore the file, as the last test
 * traces through synthesized audio.
 */
package es.cylatro.eloquencetts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ztec.jawsttspremiun.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDictionaryTest {

	private File dictionary;
	private SharedPreferences settings;

	/**
	 * Runs before each test so the screens and the service find mounted storage and an existing
	 * folder; the file itself is not created.
	 */
	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dictionary = new File(Environment.getExternalStorageDirectory(), "EloquenceTTS/ELOQMAIN.DCT");
		dictionary.getParentFile().mkdirs();
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("EloquenceTTSSettings", 0);
	}

	private void write(String entries) throws Exception {
		try (FileWriter writer = new FileWriter(dictionary)) {
			writer.write(entries);
		}
	}

	/**
	 * Blank lines are skipped, so a trailing empty line does not count as an entry; readAllLines
	 * also strips the CR of each CRLF ending.
	 */
	private List<String> entries() throws Exception {
		List<String> entries = new ArrayList<>();
		for (String line : Files.readAllLines(dictionary.toPath())) {
			if (!line.isEmpty()) {
				entries.add(line);
			}
		}
		return entries;
	}

	/**
	 * Items appear as "word - replacement" strings, in list order.
	 */
	private static List<String> listed(WordListActivity activity) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < activity.wordListView.getCount(); i++) {
			items.add((String) activity.wordListView.getItemAtPosition(i));
		}
		return items;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an entry of the word list and picks an action: 0 edit, 1 delete, 2 delete all. */
	private static void act(WordListActivity activity, int position, int action) {
		// The click opens a chooser dialog, and the item index picked in that latest dialog
		// selects the action.
		shadowOf(activity.wordListView).performItemClick(position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		idle();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void wordListShowsTheSortedEntriesOrSaysItIsEmpty() throws Exception {
		ActivityController<WordListActivity> controller = Robolectric.buildActivity(WordListActivity.class).setup();
		WordListActivity activity = controller.get();
		assertEquals(View.INVISIBLE, activity.wordListView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
		// With no dictionary file the list is hidden, the empty message shows, and the unload key
		// has already been stored.
		assertTrue(settings.contains("eloquence_tts_dictionary_unload"));

		write("zeta\tz\r\nAlpha\ta\r\nbeta\tb\r\n");
		// A new activity is started because the entries are read as it is set up; they come out
		// sorted.
		activity = Robolectric.setupActivity(WordListActivity.class);
		assertEquals(List.of("Alpha - a", "beta - b", "zeta - z"), listed(activity));
		assertEquals(View.VISIBLE, activity.wordListView.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView2).getVisibility());

		// Pausing the first screen records the changed key.
		controller.pause();
		assertTrue(settings.contains("eloquence_tts_dictionary_changed"));
	}

	@Test
	public void entriesCanBeEditedDeletedOrAllDeleted() throws Exception {
		write("zeta\tz\r\nAlpha\ta\r\nbeta\tb\r\n");
		WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);

		// Position 1 of the sorted list is "beta - b"; editing it starts AddWordActivity with the
		// word and its replacement as separate extras.
		act(activity, 1, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddWordActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("beta", edit.getStringExtra("currentWordStr"));
		assertEquals("b", edit.getStringExtra("replacedWordStr"));

		// a temporary file left by an earlier failed delete
		try (FileWriter stale = new FileWriter(new File(dictionary.getParentFile(), "ELOQMAIN.DCT.TMP"))) {
			stale.write("old\tstale\r\n");
		}
		// Deleting succeeds despite the leftover temporary file. The file keeps the remaining
		// lines in their stored order, zeta then Alpha, while the list stays sorted.
		act(activity, 1, 1);
		confirm();
		assertEquals(List.of("zeta\tz", "Alpha\ta"), entries());
		assertEquals(List.of("Alpha - a", "zeta - z"), listed(activity));
		assertEquals("Deleted: beta - b", ShadowToast.getTextOfLatestToast());

		// Delete all, once confirmed, removes the file and brings the empty message back.
		act(activity, 0, 2);
		confirm();
		assertFalse(dictionary.exists());
		assertEquals(0, activity.wordListView.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
	}

	private static AddWordActivity addWord(Intent intent, String word, String replacement) {
		AddWordActivity activity = Robolectric.buildActivity(AddWordActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.userdictaddedit1)).setText(word);
		((EditText) activity.findViewById(R.id.userdictaddedit2)).setText(replacement);
		// Taps OK and lets the resulting dialog, toast or save run; intent is null for a plain add
		// or carries the edit extras.
		activity.findViewById(R.id.okaddword).performClick();
		idle();
		return activity;
	}

	@Test
	public void addWordAddsANewEntryOrAlertsOnAnEmptyField() throws Exception {
		// An empty word brings up the empty-word alert and keeps the screen open.
		AddWordActivity activity = addWord(null, "", "nothing");
		assertEquals(activity.getString(R.string.userdict_addword_emptyword_alertdialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(activity.isFinishing());

		// The word is saved without its space, "new word" becoming "newword", while the
		// replacement is kept as typed.
		activity = addWord(null, "new word", "novelty");
		assertEquals(List.of("newword\tnovelty"), entries());
		assertEquals(activity.getString(R.string.userdict_addword_toast_wordadded), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(settings.contains("eloquence_tts_dictionary_changed"));
	}

	@Test
	public void addWordReplacesAnExistingEntryOnOkOrWhenEditingIt() throws Exception {
		write("one\tuno\r\ntwo\tdos\r\n");
		// Adding a word that already exists asks first and leaves the file unchanged until the
		// positive button is pressed; the entry is then replaced in place.
		AddWordActivity activity = addWord(null, "two", "zwei");
		AlertDialog existing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.userdict_addword_existingword_alertdialog_title),
				shadowOf(existing).getTitle().toString());
		assertEquals(List.of("one\tuno", "two\tdos"), entries());
		existing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("one\tuno", "two\tzwei"), entries());
		assertEquals(activity.getString(R.string.userdict_addword_toast_wordreplaced), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddWordActivity.class)
				.putExtra("currentWordStr", "one").putExtra("replacedWordStr", "uno");
		// When editing, the same word is replaced at once, with no dialog.
		activity = addWord(edit, "one", "eins");
		assertEquals(List.of("one\teins", "two\tzwei"), entries());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addWordStaysOnTheScreenWhenTheWordCannotBeSaved() throws Exception {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddWordActivity.class)
				.putExtra("currentWordStr", "one").putExtra("replacedWordStr", "uno");
		// the dictionary can't be read
		dictionary.mkdir();
		AddWordActivity activity = addWord(edit, "one", "eins");
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With storage removed, the save fails in the same way.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = addWord(edit, "one", "eins");
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceLoadsAndUnloadsTheDictionary() throws Exception {
		write("Hello\tGood morning\r\n");
		EloquenceTTSService service = Synthesis.startService();
		// plain is "Hello" spoken before any changed key is stored, and replaced is "Good
		// morning"; the states below are checked against these two.
		short[] plain = Synthesis.speak(service, "eng", "USA", "Hello").samples();
		short[] replaced = Synthesis.speak(service, "eng", "USA", "Good morning").samples();

		// Storing the changed key makes the service load the file, so "Hello" is spoken as "Good
		// morning".
		settings.edit().putLong("eloquence_tts_dictionary_changed", 1).commit();
		assertArrayEquals(replaced, Synthesis.speak(service, "eng", "USA", "Hello").samples());
		// a loaded dictionary is read again before each text
		write("Hello\tHi\r\n");
		assertArrayEquals(Synthesis.speak(service, "eng", "USA", "Hi").samples(),
				Synthesis.speak(service, "eng", "USA", "Hello").samples());

		// The unload key drops the dictionary.
		settings.edit().putLong("eloquence_tts_dictionary_unload", 1).commit();
		assertArrayEquals(plain, Synthesis.speak(service, "eng", "USA", "Hello").samples());

		write("Hello\tGood morning\r\n");
		// With the enable setting off, even a new changed value leaves "Hello" plain; the setting
		// is then toggled, and each synthesis follows it.
		settings.edit().putBoolean("eloquence_tts_enableuserdictionary", false).commit();
		settings.edit().putLong("eloquence_tts_dictionary_changed", 2).commit();
		assertArrayEquals(plain, Synthesis.speak(service, "eng", "USA", "Hello").samples());
		settings.edit().putBoolean("eloquence_tts_enableuserdictionary", true).commit();
		assertArrayEquals(replaced, Synthesis.speak(service, "eng", "USA", "Hello").samples());
		settings.edit().putBoolean("eloquence_tts_enableuserdictionary", false).commit();
		assertArrayEquals(plain, Synthesis.speak(service, "eng", "USA", "Hello").samples());
	}
}
