/*
 * Native timeline editor behind AndroidEditor.editTimeline: applies a JSON array of edit
 * operations to a JSON document and answers {"document": "<json>", "duration": ms}, or
 * {"error": "<message>"}.
 */
#include <jni.h>
#include <jansson.h>
#include <stdlib.h>
#include <string.h>

static jbyteArray answer(JNIEnv *env, json_t *reply) {
    char *text = json_dumps(reply, JSON_COMPACT);
    json_decref(reply);
    if (text == NULL) {
        return NULL;
    }
    jsize length = (jsize) strlen(text);
    jbyteArray out = (*env)->NewByteArray(env, length);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, length, (const jbyte *) text);
    }
    free(text);
    return out;
}

static jbyteArray fail(JNIEnv *env, json_t *document, json_t *edits, const char *message) {
    json_decref(document);
    json_decref(edits);
    return answer(env, json_pack("{s:s}", "error", message));
}

static json_t *load(JNIEnv *env, jbyteArray bytes) {
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    json_t *value = json_loadb((const char *) data, (size_t) length, 0, NULL);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return value;
}

/* Appends the imported source as a clip covering its whole length. */
static const char *add_clip(json_t *clips, json_t *document, json_t *edit) {
    json_t *source = json_object_get(edit, "source");
    json_t *length = json_object_get(edit, "length_ms");
    json_t *proxy = json_object_get(edit, "proxy_required");
    json_t *aspect = json_object_get(edit, "aspect");
    if (!json_is_object(source) || !json_is_string(json_object_get(source, "path"))
            || !json_is_string(json_object_get(source, "name"))) {
        return "Edit has no source.";
    }
    if (!json_is_integer(length) || !json_is_boolean(proxy) || !json_is_string(aspect)) {
        return "Edit is missing a field.";
    }
    json_t *clip = json_pack("{s:O, s:I, s:O, s:O, s:O, s:O}", "source", source, "in_ms", (json_int_t) 0,
            "out_ms", length, "length_ms", length, "proxy_required", proxy, "aspect", aspect);
    json_array_append_new(clips, clip);
    if (json_object_get(document, "first_import_aspect") == NULL) {
        json_object_set(document, "first_import_aspect", aspect);
    }
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_elrelor_veditor_AndroidEditor_editTimeline(
        JNIEnv *env, jobject self, jbyteArray documentBytes, jbyteArray editBytes) {
    json_t *document = documentBytes == NULL ? json_pack("{s:[]}", "clips") : load(env, documentBytes);
    json_t *edits = editBytes == NULL ? NULL : load(env, editBytes);
    json_t *clips = json_object_get(document, "clips");
    if (!json_is_object(document) || !json_is_array(clips)) {
        return fail(env, document, edits, "The document is not a readable timeline.");
    }
    if (!json_is_array(edits)) {
        return fail(env, document, edits, "The edits are not a readable list.");
    }
    size_t index;
    json_t *edit;
    json_array_foreach(edits, index, edit) {
        const char *op = json_string_value(json_object_get(edit, "op"));
        if (op == NULL || strcmp(op, "add") != 0) {
            return fail(env, document, edits, "Unknown edit operation.");
        }
        const char *error = add_clip(clips, document, edit);
        if (error != NULL) {
            return fail(env, document, edits, error);
        }
    }
    json_int_t duration = 0;
    json_t *clip;
    json_array_foreach(clips, index, clip) {
        duration += json_integer_value(json_object_get(clip, "out_ms"))
                - json_integer_value(json_object_get(clip, "in_ms"));
    }
    char *text = json_dumps(document, JSON_COMPACT);
    json_decref(document);
    json_decref(edits);
    json_t *reply = json_pack("{s:s, s:I}", "document", text, "duration", duration);
    free(text);
    return answer(env, reply);
}
