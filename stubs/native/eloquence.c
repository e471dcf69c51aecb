/*
 * Stand-in for the native Eloquence speech engines (libEloquence<XXX>.so), which can't be
 * had here. It is built once for each voice, with -DVOICE=<XXX>, into libEloquence<XXX>.so.
 *
 * It speaks no language: each character of the text becomes a plain tone (silence for
 * white space), shorter as the speed rises, higher as the pitch rises and louder as the
 * gain rises. The audio goes back to the voice object's audioSamplesReceived(short[]),
 * in chunks of at most 4096 samples.
 *
 * Native methods, as the voice classes call them:
 *   g()  starts the engine          h()  releases it
 *   d(b) takes `annotations: `esr1/`esr2 (11000/16000 Hz), `vsN speed, `vbN pitch
 *   j(n) sets the gain              e(b) speaks the text
 *   b()  stops the speech under way
 *   c(b) loads a user dictionary file (lines word<TAB>replacement)
 *   f()  unloads it                 a()  is true while none is loaded
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define CHUNK 4096

/* METHOD(g) names the JNI function of method g of class Eloquence<VOICE>. */
#define METHOD(method) NAME(VOICE, method)
#define NAME(voice, method) PASTE(voice, method)
#define PASTE(voice, method) Java_es_cylatro_eloquencetts_Eloquence##voice##_##method

typedef struct {
	char *word;
	char *replacement;
} entry;

static int started;
static volatile int stopping;
static int sample_rate = 11000;
static int speed = 50;
static int pitch = 65;
static int gain;

static entry *dictionary;
static int dictionary_size;
static int dictionary_loaded;

/* Where the samples of the speech under way gather before they go to Java. */
typedef struct {
	JNIEnv *env;
	jobject voice;
	jmethodID received;
	short samples[CHUNK];
	int count;
	double phase;
	int ok;
} output;

static void unload_dictionary(void) {
	for (int i = 0; i < dictionary_size; i++) {
		free(dictionary[i].word);
		free(dictionary[i].replacement);
	}
	free(dictionary);
	dictionary = NULL;
	dictionary_size = 0;
	dictionary_loaded = 0;
}

static int load_dictionary(const char *path) {
	FILE *file = fopen(path, "r");
	if (file == NULL) {
		return 0;
	}
	unload_dictionary();
	char line[1024];
	while (fgets(line, sizeof line, file) != NULL) {
		line[strcspn(line, "\r\n")] = '\0';
		char *tab = strchr(line, '\t');
		if (tab == NULL || tab == line) {
			continue;
		}
		*tab = '\0';
		dictionary = realloc(dictionary, (dictionary_size + 1) * sizeof(entry));
		dictionary[dictionary_size].word = strdup(line);
		dictionary[dictionary_size].replacement = strdup(tab + 1);
		dictionary_size++;
	}
	fclose(file);
	dictionary_loaded = 1;
	return 1;
}

static void flush(output *out) {
	if (out->count == 0 || !out->ok) {
		out->count = 0;
		return;
	}
	JNIEnv *env = out->env;
	jshortArray array = (*env)->NewShortArray(env, out->count);
	(*env)->SetShortArrayRegion(env, array, 0, out->count, out->samples);
	jboolean more = (*env)->CallBooleanMethod(env, out->voice, out->received, array);
	(*env)->DeleteLocalRef(env, array);
	if ((*env)->ExceptionCheck(env) || !more) {
		out->ok = 0;
	}
	out->count = 0;
}

/* One character: a tone, or silence for white space. */
static void speak_char(output *out, unsigned char c) {
	int length = sample_rate * 6 / (speed > 0 ? speed : 1);
	double frequency = 80.0 + 3.0 * pitch + 5.0 * (c % 32);
	double amplitude = 6000.0 * (1.0 + gain / 10.0);
	if (amplitude > 32000.0) {
		amplitude = 32000.0;
	} else if (amplitude < 0.0) {
		amplitude = 0.0;
	}
	int silent = (c == ' ' || c == '\t' || c == '\r' || c == '\n');
	for (int i = 0; i < length && out->ok && !stopping; i++) {
		out->samples[out->count++] = silent ? 0 : (short) (amplitude * sin(out->phase));
		out->phase += 2.0 * M_PI * frequency / sample_rate;
		if (out->count == CHUNK) {
			flush(out);
		}
	}
}

static void speak_span(output *out, const char *text, int length) {
	for (int i = 0; i < length; i++) {
		/* A character is counted once, whatever its UTF-8 length. */
		if (((unsigned char) text[i] & 0xC0) != 0x80) {
			speak_char(out, (unsigned char) text[i]);
		}
	}
}

static int is_word_byte(unsigned char c) {
	return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c >= 0x80;
}

/* Speaks the text, each whole word of the user dictionary by its replacement. */
static void speak(output *out, const char *text, int length) {
	int i = 0;
	while (i < length && out->ok && !stopping) {
		int start = i;
		while (i < length && is_word_byte((unsigned char) text[i])) {
			i++;
		}
		if (i == start) {
			speak_span(out, text + i, 1);
			i++;
			continue;
		}
		const char *said = text + start;
		int said_length = i - start;
		for (int k = 0; k < dictionary_size; k++) {
			if ((int) strlen(dictionary[k].word) == said_length
					&& strncasecmp(dictionary[k].word, said, said_length) == 0) {
				said = dictionary[k].replacement;
				said_length = strlen(said);
				break;
			}
		}
		speak_span(out, said, said_length);
	}
}

/* Reads the annotations `name<number> in the text. */
static void annotate(const char *text, int length) {
	for (int i = 0; i < length; i++) {
		if (text[i] != '`') {
			continue;
		}
		char name[8];
		int n = 0;
		i++;
		while (i < length && text[i] >= 'a' && text[i] <= 'z' && n < 7) {
			name[n++] = text[i++];
		}
		name[n] = '\0';
		char *end;
		char number[16];
		int k = 0;
		while (i < length && k < 15 && (text[i] == '-' || (text[i] >= '0' && text[i] <= '9'))) {
			number[k++] = text[i++];
		}
		number[k] = '\0';
		long value = strtol(number, &end, 10);
		if (end == number) {
			continue;
		}
		if (strcmp(name, "esr") == 0) {
			sample_rate = (value == 2) ? 16000 : 11000;
		} else if (strcmp(name, "vs") == 0) {
			speed = value;
		} else if (strcmp(name, "vb") == 0) {
			pitch = value;
		}
		i--;
	}
}

JNIEXPORT jboolean JNICALL METHOD(g)(JNIEnv *env, jobject voice) {
	unload_dictionary();
	sample_rate = 11000;
	speed = 50;
	pitch = 65;
	gain = 0;
	started = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL METHOD(h)(JNIEnv *env, jobject voice) {
	unload_dictionary();
	started = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL METHOD(j)(JNIEnv *env, jobject voice, jint value) {
	gain = value;
	return started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL METHOD(d)(JNIEnv *env, jobject voice, jbyteArray bytes) {
	if (!started) {
		return JNI_FALSE;
	}
	jsize length = (*env)->GetArrayLength(env, bytes);
	jbyte *text = (*env)->GetByteArrayElements(env, bytes, NULL);
	annotate((const char *) text, length);
	(*env)->ReleaseByteArrayElements(env, bytes, text, JNI_ABORT);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL METHOD(e)(JNIEnv *env, jobject voice, jbyteArray bytes) {
	if (!started) {
		return JNI_FALSE;
	}
	jclass type = (*env)->GetObjectClass(env, voice);
	output *out = calloc(1, sizeof(output));
	out->env = env;
	out->voice = voice;
	out->received = (*env)->GetMethodID(env, type, "audioSamplesReceived", "([S)Z");
	out->ok = (out->received != NULL);
	stopping = 0;
	jsize length = (*env)->GetArrayLength(env, bytes);
	jbyte *text = (*env)->GetByteArrayElements(env, bytes, NULL);
	speak(out, (const char *) text, length);
	(*env)->ReleaseByteArrayElements(env, bytes, text, JNI_ABORT);
	if (!stopping) {
		flush(out);
	}
	jboolean done = (out->ok && !stopping) ? JNI_TRUE : JNI_FALSE;
	free(out);
	return done;
}

JNIEXPORT void JNICALL METHOD(b)(JNIEnv *env, jobject voice) {
	stopping = 1;
}

JNIEXPORT jboolean JNICALL METHOD(c)(JNIEnv *env, jobject voice, jbyteArray bytes) {
	jsize length = (*env)->GetArrayLength(env, bytes);
	char *path = calloc(length + 1, 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) path);
	int loaded = load_dictionary(path);
	free(path);
	return loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL METHOD(f)(JNIEnv *env, jobject voice) {
	unload_dictionary();
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL METHOD(a)(JNIEnv *env, jobject voice) {
	return dictionary_loaded ? JNI_FALSE : JNI_TRUE;
}
